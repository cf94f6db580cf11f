/*
 * Runs the store purchase flow and the restore of held subscriptions, each on this query's one
 * billing connection, and sends every purchased item to the back end. purchaseAsync keeps its
 * Deferred in purchaseResult until the client's listener calls onPurchasesUpdated. restoreAsync
 * queries the held subscriptions and passes the purchased ones to restore. Back-end calls run on
 * the IO scope because execute() blocks. endWith closes the connection when a request's Deferred
 * completes, or cancels that Deferred if the query was already connected.
 */
package com.valmeria.fenberen.common.payment.query

import android.app.Activity
import android.app.Application
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.valmeria.client.svod.model.SubscriptionStoreInfo
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.app.AppInfo
import com.valmeria.fenberen.common.exception.HttpResponseException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The purchase flow and the restore of earlier subscription purchases. A purchase counts only
 * once the back end has taken it (POST v1/subscription); what the store says alone gives nothing.
 */
class PurchaseQuery(app: Application) : BaseQuery(app) {

    /** IO dispatcher because the back-end requests block on execute(). */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Set only once setup succeeds and cleared by the first purchase update, so any later update
     * with nothing pending is ignored.
     */
    private var purchaseResult: CompletableDeferred<Int>? = null

    /** Completes with a BillingResponseCode: OK once the back end took the purchase. */
    fun purchaseAsync(activity: Activity, skuDetails: SkuDetails): Deferred<Int> {
        val result = CompletableDeferred<Int>()
        // startConnection returns false when this query already holds a connection; the listener
        // is then never registered, and endWith cancels the result instead.
        val started = startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // A failed setup completes the result with that response code, so callers get it
                // as a value and not as an exception.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    result.complete(billingResult.responseCode)
                    return
                }
                // Stored before the launch so onPurchasesUpdated can find it; if the launch fails,
                // the result is already complete and a later complete call does nothing.
                purchaseResult = result
                val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
                val launch = billingClient.launchBillingFlow(activity, params)
                if (launch.responseCode != BillingClient.BillingResponseCode.OK) {
                    result.complete(launch.responseCode)
                }
            }

            // May also arrive after a successful setup; complete does nothing if the result has
            // already finished.
            override fun onBillingServiceDisconnected() {
                result.complete(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
            }
        })
        endWith(started, result)
        return result
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        val deferred = purchaseResult ?: return
        purchaseResult = null
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            deferred.complete(result.responseCode)
            return
        }
        coroutineScope.launch {
            try {
                // Only PURCHASED items go to the back end; pending ones are skipped, yet the
                // result is still OK.
                purchases.orEmpty().filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                    .forEach { processPurchase(it) }
                deferred.complete(BillingClient.BillingResponseCode.OK)
            } catch (e: Exception) {
                deferred.completeExceptionally(e)
            }
        }
    }

    fun restoreAsync(): Deferred<RestoreResult> {
        val result = CompletableDeferred<RestoreResult>()
        val started = startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    result.complete(RestoreResult.Error)
                    return
                }
                val params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
                billingClient.queryPurchasesAsync(params) { queryResult, purchases ->
                    if (queryResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        result.complete(RestoreResult.Error)
                    } else {
                        // Pending purchases are dropped here, so a store holding only pending ones
                        // gives NothingToRestore.
                        restore(purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }, result)
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                result.complete(RestoreResult.Error)
            }
        })
        endWith(started, result)
        return result
    }

    private fun restore(purchases: List<Purchase>, result: CompletableDeferred<RestoreResult>) {
        if (purchases.isEmpty()) {
            result.complete(RestoreResult.NothingToRestore)
            return
        }
        coroutineScope.launch {
            result.complete(
                try {
                    purchases.forEach { processPurchase(it) }
                    RestoreResult.Success
                } catch (e: HttpResponseException) {
                    RestoreResult.ValidationError
                } catch (e: Exception) {
                    RestoreResult.Error
                }
            )
        }
    }

    /**
     * Hands the purchase to the back end, which checks it with the store (and acknowledges it)
     * before it grants the subscription; a refusal throws HttpResponseException.
     */
    private fun processPurchase(purchase: Purchase) {
        // Only the purchase's first product id is sent, together with its token; a purchase with
        // no products sends null.
        val storeInfo = SubscriptionStoreInfo(purchase.products.firstOrNull(), purchase.purchaseToken)
        val response = VideoService.subscriptionApi
            .addSubscription(VideoService.languageCode, storeInfo, AppInfo.version)
            .execute()
        if (!response.isSuccessful) {
            throw HttpResponseException(response)
        }
    }

    /** The connection ends with the request; a second request while one runs is cancelled. */
    private fun endWith(started: Boolean, result: CompletableDeferred<*>) {
        if (started) {
            // Runs on every outcome, including failure and cancellation, so the client is ended
            // once per request.
            result.invokeOnCompletion { stopConnection() }
        } else {
            // Awaiting the cancelled Deferred throws CancellationException; the request already
            // running is not affected.
            result.cancel("request in progress")
        }
    }
}
