package com.valmeria.client.svod.model;

import com.google.gson.annotations.SerializedName;

/**
 * A labelled value shown on the show screen.
 */
public class DisplayField {
  @SerializedName("display-name")
  private String displayName;

  private String value;

  public String getDisplayName() {
    return displayName;
  }

  public String getValue() {
    return value;
  }
}
