/*
 * Gson fills images from the response; it stays null when the key is absent.
 */
package com.valmeria.client.svod.model;

import java.util.List;

/**
 * A genre tile.
 */
public class Genre {
  private List<Image> images;

  public List<Image> getImages() {
    return images;
  }
}
