package com.valmeria.client.svod.model;

import java.util.List;

/**
 * The subscription offers of the back end.
 */
public class SubscriptionOffers {
  private List<SubscriptionOffer> offers;

  public List<SubscriptionOffer> getOffers() {
    return offers;
  }
}
