package com.valmeria.client.svod.model;

/**
 * Sort field of a browse page section (query sort-field).
 */
public enum SortField {
  RECOMMENDED,
  CONCERT_NAME,
  ARTIST_NAME,
  RELEASE_YEAR
}
