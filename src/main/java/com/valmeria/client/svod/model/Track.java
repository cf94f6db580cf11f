package com.valmeria.client.svod.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A track of a concert; duration is in milliseconds and parentId is the concert's id.
 */
public class Track {
  private List<Image> images;

  private String title;

  private String artists;

  private Long duration;

  @SerializedName("like-status")
  private LikeStatus likeStatus;

  @SerializedName("parent-id")
  private String parentId;

  public List<Image> getImages() {
    return images;
  }

  public String getTitle() {
    return title;
  }

  public String getArtists() {
    return artists;
  }

  public Long getDuration() {
    return duration;
  }

  public LikeStatus getLikeStatus() {
    return likeStatus;
  }

  public String getParentId() {
    return parentId;
  }
}
