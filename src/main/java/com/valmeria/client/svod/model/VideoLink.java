/*
 * Read-only Gson model of one stream in a v1 VideoLinks list. videoType tells which kind of stream
 * mediaUri plays.
 */
package com.valmeria.client.svod.model;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

/**
 * One playable stream of a content.
 */
public class VideoLink {
  /**
   * Gson's enum adapter reads a video-type value that matches none of these constants as null.
   */
  public enum VideoTypeEnum {
    LIVE,
    FULL,
    TRAILER,
    PREVIEW,
    PRE_ROLL
  }

  @SerializedName("video-type")
  private VideoTypeEnum videoType;

  @SerializedName("media-uri")
  private String mediaUri;

  /**
   * Untyped map of whatever the JSON object holds, so each value must be cast by whoever reads it.
   */
  @SerializedName("video-analytics")
  private Map<String, Object> videoAnalytics;

  public VideoTypeEnum getVideoType() {
    return videoType;
  }

  public String getMediaUri() {
    return mediaUri;
  }

  public Map<String, Object> getVideoAnalytics() {
    return videoAnalytics;
  }
}
