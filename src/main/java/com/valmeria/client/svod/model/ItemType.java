package com.valmeria.client.svod.model;

/**
 * Kind of payload an Item carries in its data field.
 */
public enum ItemType {
  VIDEO,
  GENRE,
  TRACK,
  COMPILATION,
  ACTION,
  ITEM,
  ITEM_LIST
}
