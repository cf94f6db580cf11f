/*
 * v2 counterpart of VideoLinks: assetId replaces contentId and assetType is a String. The fluent
 * setters each return this, so an instance can be built by chaining.
 */
package com.valmeria.client.svod.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The streams of one content (v2).
 */
public class VideoLinksV2 {
  @SerializedName("asset-id")
  private String assetId;

  /**
   * A String rather than an enum, so any value is kept, including LIVE, which has no
   * PlayLog.AssetTypeEnum constant.
   */
  @SerializedName("asset-type")
  private String assetType;

  @SerializedName("video-links")
  private List<VideoLinkV2> videoLinks;

  public VideoLinksV2 assetId(String assetId) {
    this.assetId = assetId;
    return this;
  }

  public String getAssetId() {
    return assetId;
  }

  public VideoLinksV2 assetType(String assetType) {
    this.assetType = assetType;
    return this;
  }

  public String getAssetType() {
    return assetType;
  }

  public VideoLinksV2 videoLinks(List<VideoLinkV2> videoLinks) {
    this.videoLinks = videoLinks;
    return this;
  }

  public List<VideoLinkV2> getVideoLinks() {
    return videoLinks;
  }
}
