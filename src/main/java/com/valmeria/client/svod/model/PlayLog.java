package com.valmeria.client.svod.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the play log command; offset is the play position in seconds.
 */
public class PlayLog {
  /** COMPILATION too: the show screen looks a track's container type (CONCERT or COMPILATION) up here. */
  public enum AssetTypeEnum {
    CONCERT,
    TRACK,
    COMPILATION
  }

  @SerializedName("asset-type")
  private AssetTypeEnum assetType;

  private Integer offset;

  @SerializedName("content-id")
  private String contentId;

  @SerializedName("container-content")
  private ContainerPlayLog containerContent;

  public PlayLog assetType(AssetTypeEnum assetType) {
    this.assetType = assetType;
    return this;
  }

  public AssetTypeEnum getAssetType() {
    return assetType;
  }

  public PlayLog offset(Integer offset) {
    this.offset = offset;
    return this;
  }

  public Integer getOffset() {
    return offset;
  }

  public PlayLog contentId(String contentId) {
    this.contentId = contentId;
    return this;
  }

  public String getContentId() {
    return contentId;
  }

  public PlayLog containerContent(ContainerPlayLog containerContent) {
    this.containerContent = containerContent;
    return this;
  }

  public ContainerPlayLog getContainerContent() {
    return containerContent;
  }

  public void setContainerContent(ContainerPlayLog containerContent) {
    this.containerContent = containerContent;
  }
}
