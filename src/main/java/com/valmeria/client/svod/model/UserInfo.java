/*
 * Read-only Gson model of the user. subscription nests a Subscription, and any field stays null
 * when its key is absent, so check for null before reading the plan.
 */
package com.valmeria.client.svod.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in (or anonymous) user of the SVOD API.
 */
public class UserInfo {
  private String email;

  private Subscription subscription;

  @SerializedName("unique-user-tracking-id")
  private String uniqueUserTrackingId;

  public String getEmail() {
    return email;
  }

  public Subscription getSubscription() {
    return subscription;
  }

  public String getUniqueUserTrackingId() {
    return uniqueUserTrackingId;
  }
}
