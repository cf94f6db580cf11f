/*
 * Request body for adding a favorite, built by chaining the fluent setters; each setter sets one
 * field and returns the same instance, e.g. new
 * Favorite().contentId(id).assetType(AssetTypeEnum.TRACK).likeStatus(LikeStatus.LIKED). Gson
 * writes the fields under their hyphenated keys.
 */
package com.valmeria.client.svod.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the add-to-favorites request.
 */
public class Favorite {
  /**
   * Gson writes the constant names as they are, e.g. "CONCERT".
   */
  public enum AssetTypeEnum {
    TRACK,
    CONCERT,
    COMPILATION
  }

  @SerializedName("content-id")
  private String contentId;

  @SerializedName("asset-type")
  private AssetTypeEnum assetType;

  /**
   * LIKED is the only LikeStatus constant, so null stands for not liked.
   */
  @SerializedName("like-status")
  private LikeStatus likeStatus;

  public Favorite contentId(String contentId) {
    this.contentId = contentId;
    return this;
  }

  public String getContentId() {
    return contentId;
  }

  public Favorite assetType(AssetTypeEnum assetType) {
    this.assetType = assetType;
    return this;
  }

  public AssetTypeEnum getAssetType() {
    return assetType;
  }

  public Favorite likeStatus(LikeStatus likeStatus) {
    this.likeStatus = likeStatus;
    return this;
  }

  public LikeStatus getLikeStatus() {
    return likeStatus;
  }
}
