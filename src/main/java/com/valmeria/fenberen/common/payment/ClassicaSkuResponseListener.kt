/*
 * Turns a Play Billing SKU-details query result into a list of Product values, each pairing a
 * SubscriptionOffer with the SkuDetails whose SKU matches its productId. The caller supplies the
 * CompletableDeferred and the offers, passes this listener to the query, and awaits the deferred.
 * Each response completes the deferred with the list or fails it with the response code.
 */
package com.valmeria.fenberen.common.payment

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.valmeria.client.svod.model.SubscriptionOffer
import kotlinx.coroutines.CompletableDeferred

/**
 * The deferred can be completed only once, so a second callback on the same instance has no effect
 * on what the awaiting caller receives.
 */
class ClassicaSkuResponseListener(
    private val completableDeferred: CompletableDeferred<List<Product>>,
    private val offers: List<SubscriptionOffer>
) : SkuDetailsResponseListener {

    override fun onSkuDetailsResponse(
        billingResult: BillingResult,
        skuDetailsList: MutableList<SkuDetails>?
    ) {
        if (billingResult == null) {
            Log.e(TAG, "onSkuDetailsResponse: null BillingResult")
            completableDeferred.cancel()
            return
        }

        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage

        // Both failure groups below do the same thing, and the split only sorts the codes.
        when (responseCode) {
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingClient.BillingResponseCode.USER_CANCELED,
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                Log.e(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
                // The exception message is just the numeric code, for example "7" for
                // ITEM_ALREADY_OWNED, and await() rethrows it in the caller.
                completableDeferred.completeExceptionally(Exception("$responseCode"))
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
            BillingClient.BillingResponseCode.DEVELOPER_ERROR,
            BillingClient.BillingResponseCode.ERROR -> {
                Log.e(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
                completableDeferred.completeExceptionally(Exception("$responseCode"))
            }
            BillingClient.BillingResponseCode.OK -> {
                Log.i(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
                val result: MutableList<Product> = mutableListOf()
                if (skuDetailsList == null) {
                    Log.w(TAG, "onSkuDetailsResponse: null SkuDetails list")
                } else {
                    // Pair each returned SKU with the offer that has the same product id
                    for (skuDetails in skuDetailsList) {
                        // SKUs with no matching offer are dropped, and when several offers share a
                        // productId only the first is paired.
                        offers.firstOrNull { offer ->
                            offer.productId == skuDetails.sku
                        }?.let { offer ->
                            result.add(Product(offer, skuDetails))
                        }
                    }
                }
                // A null list still completes normally, with an empty result.
                completableDeferred.complete(result)
            }
            else -> {
                // Any code not listed above is treated as a failure.
                Log.e(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
                completableDeferred.completeExceptionally(Exception("$responseCode"))
            }
        }
    }

    companion object {
        private const val TAG = "PaymentManager"
    }
}
