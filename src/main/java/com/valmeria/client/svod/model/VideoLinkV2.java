/*
 * Same stream shape as VideoLink, but videoType is a plain String, so a value outside the listed
 * names survives parsing instead of turning into null. Each fluent setter sets one field and
 * returns this, so an instance can be built by chaining.
 */
package com.valmeria.client.svod.model;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

/**
 * One playable stream of a content (v2); videoType is LIVE, FULL, TRAILER, PREVIEW or PRE_ROLL.
 */
public class VideoLinkV2 {
  /**
   * Compare it against the names in the class comment, such as "FULL"; String equality is
   * case-sensitive.
   */
  @SerializedName("video-type")
  private String videoType;

  @SerializedName("media-uri")
  private String mediaUri;

  @SerializedName("video-analytics")
  private Map<String, Object> videoAnalytics;

  public VideoLinkV2 videoType(String videoType) {
    this.videoType = videoType;
    return this;
  }

  public String getVideoType() {
    return videoType;
  }

  public VideoLinkV2 mediaUri(String mediaUri) {
    this.mediaUri = mediaUri;
    return this;
  }

  public String getMediaUri() {
    return mediaUri;
  }

  public VideoLinkV2 videoAnalytics(Map<String, Object> videoAnalytics) {
    this.videoAnalytics = videoAnalytics;
    return this;
  }

  public Map<String, Object> getVideoAnalytics() {
    return videoAnalytics;
  }
}
