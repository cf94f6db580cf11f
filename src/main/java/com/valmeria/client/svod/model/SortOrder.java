package com.valmeria.client.svod.model;

/**
 * Sort order of a browse page section (query sort-order).
 */
public enum SortOrder {
  NORMAL,
  REVERSE
}
