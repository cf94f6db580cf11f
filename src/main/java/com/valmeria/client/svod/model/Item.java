package com.valmeria.client.svod.model;

import com.google.gson.annotations.SerializedName;

/**
 * A page, section or content entry. data holds the payload named by dataType: a Video, Genre,
 * Track, Playlist or ItemAction, one nested Item (ITEM) or a list of Items (ITEM_LIST).
 */
public class Item {
  private String id;

  @SerializedName("data-type")
  private ItemType dataType;

  private Object data;

  @SerializedName("data-count")
  private Integer dataCount;

  private ItemLinks links;

  private ItemMetadata metadata;

  public String getId() {
    return id;
  }

  public ItemType getDataType() {
    return dataType;
  }

  public Object getData() {
    return data;
  }

  public Integer getDataCount() {
    return dataCount;
  }

  public ItemLinks getLinks() {
    return links;
  }

  public ItemMetadata getMetadata() {
    return metadata;
  }
}
