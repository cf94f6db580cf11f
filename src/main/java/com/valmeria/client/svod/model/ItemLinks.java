package com.valmeria.client.svod.model;

import com.google.gson.annotations.SerializedName;

/**
 * Links of an Item: goto is the screen a click opens, self the item's own (view more) link.
 */
public class ItemLinks {
  @SerializedName("goto")
  private String _goto;

  private String self;

  public String getGoto() {
    return _goto;
  }

  public String getSelf() {
    return self;
  }
}
