package com.valmeria.client.svod.model;

/**
 * Like status of a content; a missing value means not liked.
 */
public enum LikeStatus {
  LIKED
}
