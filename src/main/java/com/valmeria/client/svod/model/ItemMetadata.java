/*
 * Read-only Gson model filled from an Item's metadata object, with the hyphenated keys mapped
 * through SerializedName. Every field stays null when its key is absent.
 */
package com.valmeria.client.svod.model;

import com.google.gson.annotations.SerializedName;

/**
 * Display metadata of an Item: the page or section preset and its title.
 */
public class ItemMetadata {
  private String preset;

  @SerializedName("display-name")
  private String displayName;

  @SerializedName("background-image-link")
  private String backgroundImageLink;

  /**
   * Boxed Boolean, so a missing key gives null rather than false; unboxing it without a null check
   * throws.
   */
  @SerializedName("has-view-more")
  private Boolean hasViewMore;

  @SerializedName("show-if-empty")
  private Boolean showIfEmpty;

  public String getPreset() {
    return preset;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getBackgroundImageLink() {
    return backgroundImageLink;
  }

  public Boolean getHasViewMore() {
    return hasViewMore;
  }

  public Boolean getShowIfEmpty() {
    return showIfEmpty;
  }
}
