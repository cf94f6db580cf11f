package com.valmeria.client.svod.model;

import com.google.gson.annotations.SerializedName;

/**
 * A store purchase handed to the back end for checking: the product and the store's token.
 */
public class SubscriptionStoreInfo {
  @SerializedName("product-id")
  private String productId;

  @SerializedName("purchase-token")
  private String purchaseToken;

  public SubscriptionStoreInfo(String productId, String purchaseToken) {
    this.productId = productId;
    this.purchaseToken = purchaseToken;
  }
}
