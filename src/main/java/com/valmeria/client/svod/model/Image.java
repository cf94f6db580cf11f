package com.valmeria.client.svod.model;
/**
 * An image of a content; type names its use, e.g. THUMBNAIL_PORTRAIT or HERO_BANNER.
 */
public class Image {
  private String type;

  private String url;

  public String getType() {
    return type;
  }

  public String getUrl() {
    return url;
  }
}
