package com.valmeria.client.svod.model;
/**
 * The user's subscription; plan NONE means none.
 */
public class Subscription {
  private String plan;

  public String getPlan() {
    return plan;
  }
}
