/*
 * Turns a Play Billing reply to a SKU details query into the result of a deferred that the caller
 * supplies. On an OK reply, each returned SkuDetails is paired with the SubscriptionOffer whose
 * productId equals its sku. Any other response code fails the deferred instead. A
 * CompletableDeferred completes only once, so later replies sent to the same instance have no
 * effect.
 */
package com.valmeria.fenberen.common.payment

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.valmeria.client.svod.model.SubscriptionOffer
import kotlinx.coroutines.CompletableDeferred

class SkuResponseListener(
            private var completableDeferred: CompletableDeferred<List<Product>>,
            private var offers: List<SubscriptionOffer>
) : SkuDetailsResponseListener {
    /**
     * Every branch completes the deferred, so a coroutine awaiting it always resumes: with a
     * product list on OK and with an exception otherwise.
     */
    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        when (responseCode) {
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingClient.BillingResponseCode.USER_CANCELED,
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                Log.e("PaymentManager", "onSkuDetailsResponse: $responseCode $debugMessage")
                // The exception message carries only the numeric response code; the debug message
                // goes to the log alone.
                completableDeferred.completeExceptionally(Exception(responseCode.toString()))
            }
            BillingClient.BillingResponseCode.OK -> {
                Log.i("PaymentManager", "onSkuDetailsResponse: $responseCode $debugMessage")
                // An OK reply without a list counts as no products, not as a failure.
                if (skuDetailsList == null) {
                    Log.w("PaymentManager", "onSkuDetailsResponse: null SkuDetails list")
                    completableDeferred.complete(mutableListOf())
                } else {
                    // Keep only the SKUs that match a known offer
                    completableDeferred.complete(
                            skuDetailsList.mapNotNull { skuDetails ->
                                offers.find { offer ->
                                            offer.productId == skuDetails.sku
                                        }
                                        ?.let { offer ->
                                                Product(offer, skuDetails)
                                        }
                            }
                                    .toMutableList()
                    )
                }
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
            BillingClient.BillingResponseCode.DEVELOPER_ERROR,
            BillingClient.BillingResponseCode.ERROR -> {
                Log.e("PaymentManager", "onSkuDetailsResponse: $responseCode $debugMessage")
                completableDeferred.completeExceptionally(Exception(responseCode.toString()))
            }
            else -> {
                // Any response code not listed above fails the deferred the same way as the listed
                // errors.
                Log.e("PaymentManager", "onSkuDetailsResponse: $responseCode $debugMessage")
                completableDeferred.completeExceptionally(Exception(responseCode.toString()))
            }
        }
    }
}
