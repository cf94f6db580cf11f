/*
 * Read-only Gson model of the v1 stream list for one content. assetType is an enum here, so an
 * unknown value reads as null.
 */
package com.valmeria.client.svod.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The streams of one content (v1).
 */
public class VideoLinks {
  /**
   * Differs from the asset types of PlayLog and Favorite: it has LIVE and lacks COMPILATION, so
   * converting between these enums by name fails for those values.
   */
  public enum AssetTypeEnum {
    CONCERT,
    TRACK,
    LIVE
  }

  @SerializedName("content-id")
  private String contentId;

  @SerializedName("asset-type")
  private AssetTypeEnum assetType;

  @SerializedName("video-links")
  private List<VideoLink> videoLinks;

  public String getContentId() {
    return contentId;
  }

  public AssetTypeEnum getAssetType() {
    return assetType;
  }

  public List<VideoLink> getVideoLinks() {
    return videoLinks;
  }
}
