/*
 * Read-only Gson model of a compilation entry. Each field stays null when the response omits its
 * key, so images may be null as well as empty.
 */
package com.valmeria.client.svod.model;

import java.util.List;

/**
 * A compilation (playlist) of tracks.
 */
public class Playlist {
  private List<Image> images;

  private String title;

  private String subtitle;

  public List<Image> getImages() {
    return images;
  }

  public String getTitle() {
    return title;
  }

  public String getSubtitle() {
    return subtitle;
  }
}
