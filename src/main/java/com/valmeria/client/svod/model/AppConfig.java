package com.valmeria.client.svod.model;
/**
 * One key/value setting of AppConfigs.
 */
public class AppConfig {
  private String key;

  private String value;

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }
}
