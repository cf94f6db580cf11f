package com.valmeria.fenberen.common.payment

import com.android.billingclient.api.SkuDetails
import com.valmeria.client.svod.model.SubscriptionOffer

/**
 * A store product that the back end offers: the offer paired with the store's details of the
 * same product id. Prices are the store's formatted strings; periods are ISO-8601 (e.g. P1M).
 */
class Product(val offer: SubscriptionOffer, val productDetails: SkuDetails) {
    val price: String = productDetails.price
    val priceAmountMicros: Long = productDetails.priceAmountMicros
    val introPrice: String = productDetails.introductoryPrice
    val introPriceCycles: Int = productDetails.introductoryPriceCycles
    val introPricePeriod: String = productDetails.introductoryPricePeriod
    val recurrence: String = productDetails.subscriptionPeriod
    val hasFreeTrial: Boolean = productDetails.freeTrialPeriod.isNotEmpty()
}
