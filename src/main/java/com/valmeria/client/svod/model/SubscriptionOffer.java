package com.valmeria.client.svod.model;

import com.google.gson.annotations.SerializedName;

/**
 * A store product offered for subscription; consumable ones are one-time purchases.
 */
public class SubscriptionOffer {
  @SerializedName("product-id")
  private String productId;

  private Boolean consumable;

  public String getProductId() {
    return productId;
  }

  public Boolean getConsumable() {
    return consumable;
  }
}
