package com.valmeria.client.svod.model;
/**
 * Body of the current-position request; offset is the play position in seconds.
 */
public class CurrentPosition {
  private Integer offset;

  public CurrentPosition offset(Integer offset) {
    this.offset = offset;
    return this;
  }

  public Integer getOffset() {
    return offset;
  }
}
