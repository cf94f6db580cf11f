package com.valmeria.client.svod.model;
/**
 * The concert or compilation that a logged track was played in.
 */
public class ContainerPlayLog {
  public enum TypeEnum {
    CONCERT,
    COMPILATION
  }

  private String id;

  private TypeEnum type;

  public ContainerPlayLog id(String id) {
    this.id = id;
    return this;
  }

  public String getId() {
    return id;
  }

  public ContainerPlayLog type(TypeEnum type) {
    this.type = type;
    return this;
  }

  public TypeEnum getType() {
    return type;
  }
}
