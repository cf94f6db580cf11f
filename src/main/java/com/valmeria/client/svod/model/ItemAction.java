package com.valmeria.client.svod.model;

import java.util.List;

/**
 * An action tile (a link to a screen or an external page).
 */
public class ItemAction {
  private List<Image> images;

  private String title;

  public List<Image> getImages() {
    return images;
  }

  public String getTitle() {
    return title;
  }
}
