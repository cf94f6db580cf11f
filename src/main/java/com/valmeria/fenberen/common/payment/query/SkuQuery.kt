/*
 * Loads the app's subscription offers, asks Play Billing for the store details of their product
 * ids, and returns the matched products sorted by price through one deferred. getSkuDetailsAsync
 * creates that deferred and opens the billing connection. Once setup reports OK, querySkuDetails
 * runs on the main dispatcher, fetches the offers, then queries in-app and subscription SKUs in
 * turn through getSkuFromBillingAsync. Any completion of the shared deferred closes the
 * connection, whether by result, failure or cancel.
 */
package com.valmeria.fenberen.common.payment.query

import android.app.Application
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetailsParams
import com.valmeria.client.svod.model.SubscriptionOffer
import com.valmeria.fenberen.common.payment.BillingClientException
import com.valmeria.fenberen.common.payment.OffersRepo
import com.valmeria.fenberen.common.payment.Product
import com.valmeria.fenberen.common.payment.SkuResponseListener
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SkuQuery(app: Application) : BaseQuery(app) {
    private val offersRepo: OffersRepo by lazy { OffersRepo() }

        /**
         * Reassigned on every getSkuDetailsAsync call; the callbacks and querySkuDetails complete
         * whichever deferred this field holds when they run. Because the field is lateinit,
         * reading it before the first call throws.
         */
        private lateinit var requestCompletableDeferred: CompletableDeferred<List<Product>>

        fun getSkuDetailsAsync(): Deferred<List<Product>> {
            requestCompletableDeferred = CompletableDeferred<List<Product>>()
            // The Boolean returned here decides, below, whether the deferred is cancelled at once
            // or tied to stopConnection.
            val startSuccessful = startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    val responseCode = billingResult.responseCode
                    val debugMessage = billingResult.debugMessage
                    Log.d("PaymentManager", "onBillingSetupFinished: $responseCode $debugMessage")

                    if (responseCode == BillingClient.BillingResponseCode.OK) {

                        CoroutineScope(Dispatchers.Main).launch {
                            querySkuDetails()
                        }
                    } else {
                        requestCompletableDeferred
                                .completeExceptionally(
                                        BillingClientException(responseCode, "getSkuDetailsAsync $debugMessage")
                                )
                    }
                }

                override fun onBillingServiceDisconnected() {
                    // Cancelling a deferred that has already completed does nothing, so a
                    // disconnect after delivery leaves the products intact.
                    requestCompletableDeferred.cancel("billing disconnected")
                }
            })

            if (startSuccessful) {
                // If the deferred is already complete when this handler is registered, it runs
                // immediately, so stopConnection still happens.
                requestCompletableDeferred.invokeOnCompletion {
                    stopConnection()
                }
            } else {
                requestCompletableDeferred.cancel("request in progress")
            }
            return requestCompletableDeferred
        }

        internal suspend fun querySkuDetails()  {
            val offers: MutableList<SubscriptionOffer> = mutableListOf()
            try {
                // A failure to load offers is only logged; the list stays empty, and the request
                // completes with no products instead of failing.
                offers.addAll(offersRepo.getOffersAsync().await())
            }
            catch (error: Exception) {
                Log.e("PaymentManager", "querySkuDetails offers", error)
            }

            if (offers.isEmpty()) {
                requestCompletableDeferred.complete(emptyList())
                return
            }

            val products: MutableList<Product> = mutableListOf()
                try {
                    // The two queries run one after the other: in-app for consumable offers, then
                    // subscriptions for the rest. A failure in either is logged, and the other
                    // query's products are still returned.
                    products.addAll(getSkuFromBillingAsync(offers, true).await())
                }
                catch (error: Exception) {
                    Log.e("PaymentManager", "querySkuDetails consumable", error)
                }
            try {
                products.addAll(getSkuFromBillingAsync(offers, false).await())
            }
            catch (error: Exception) {
                Log.e("PaymentManager", "querySkuDetails subscription", error)
            }
            if (products.isEmpty()) {
                requestCompletableDeferred.complete(products)
            }
            else {
                if (products.size > 1)
                    // Ascending by priceAmountMicros, so the cheapest product comes first; for
                    // example, 990000 comes before 4990000 whatever order Play used.
                    products.sortBy { it.priceAmountMicros }
                requestCompletableDeferred.complete(products)
            }
        }

        private fun getSkuFromBillingAsync(offers: List<SubscriptionOffer>, consumable: Boolean): Deferred<List<Product>> {
            val completableDeferred = CompletableDeferred<List<Product>>()

            // Only offers whose consumable flag matches this call are queried, but the listener
            // receives the full offer list and matches by productId alone.
            val skuList: List<String> = offers.filter { it.consumable == consumable }.map { it.productId }

            val skType = if (consumable) BillingClient.SkuType.INAPP else BillingClient.SkuType.SUBS

            // With no matching offers, Play Billing is never called and the result is an empty
            // list at once.
            if (skuList.isNotEmpty()) {
                Log.d("PaymentManager", "querySkuDetails")
                val params = SkuDetailsParams.newBuilder()
                        .setType(skType)
                        .setSkusList(skuList)
                        .build()
                Log.i("PaymentManager", "querySkuDetailsAsync")
                billingClient.querySkuDetailsAsync(params, SkuResponseListener(completableDeferred, offers))
            } else {
                completableDeferred.complete(emptyList())
            }
            return completableDeferred
        }


    }
