package com.valmeria.client.svod.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's subscription; plan NONE means none. The billing date is when the paid period ends
 * (yyyy-MM-dd); auto-renew says whether the plan renews then.
 */
public class Subscription {
  private String plan;

  @SerializedName("billing-date")
  private String billingDate;

  @SerializedName("auto-renew")
  private Boolean autoRenew;

  public String getPlan() {
    return plan;
  }

  public String getBillingDate() {
    return billingDate;
  }

  public Boolean getAutoRenew() {
    return autoRenew;
  }
}
