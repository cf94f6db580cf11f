/*
 * Stands in for Play Billing's client, serving a fixed subscription catalogue, no owned purchases
 * and a purchase flow that always fails. Connection setup, SKU queries, owned-purchase queries and
 * the purchase result are posted to the main looper, so they arrive only when a test idles that
 * looper, as AppDriver.waitFor does. The other calls answer at once on the caller's thread. The
 * connected flag links startConnection, endConnection, isReady and getConnectionState. The
 * listener passed to the constructor is the one told about purchase results.
 */
package com.fenberen.handheld.account

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.PriceChangeConfirmationListener
import com.android.billingclient.api.PriceChangeFlowParams
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

/**
 * Stand-in for the Play Store behind Play Billing's client, for tests: it lists its own catalogue,
 * holds no purchase for this user and takes no payment (every purchase flow ends in ERROR).
 */
class UnpaidStore(private val listener: PurchasesUpdatedListener) : BillingClient() {

    /**
     * Prices are in micros, a millionth of the currency unit, as Play Billing gives them.
     */
    companion object {
        /** The store's products: id, price, period. "Launch" is one the back end no longer offers. */
        private val catalogue = listOf(Triple("Launch", 4_990_000L, "P1M"), Triple("Monthly", 7_990_000L, "P1M"),
            Triple("Yearly", 79_990_000L, "P1Y"))

        /**
         * Divides micros by a million and keeps two decimals: 79_990_000 gives 79.99, so "$79.99".
         */
        fun price(micros: Long) = "$" + "%.2f".format(micros / 1_000_000.0)
    }

    /**
     * Posting through this handler is what makes the store's answers arrive on the main thread,
     * later than the call.
     */
    private val main = Handler(Looper.getMainLooper())
    private var connected = false

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    override fun startConnection(listener: BillingClientStateListener) {
        // Reports ready at once, while the setup callback waits for the main looper.
        connected = true
        main.post { listener.onBillingSetupFinished(result(BillingResponseCode.OK)) }
    }

    override fun endConnection() {
        connected = false
    }

    override fun isReady() = connected

    override fun getConnectionState() = if (connected) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED

    override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        // Only SUBS queries get products, and only those whose ids were asked for; any other query
        // gets an empty list. Each product is parsed from a JSON string carrying the same price
        // text and micros that the tests expect.
        val details = catalogue.filter { it.first in params.skusList && params.skuType == SkuType.SUBS }.map { (id, micros, period) ->
            SkuDetails("""{"productId":"$id","type":"subs","price":"${price(micros)}","price_amount_micros":$micros,
                "price_currency_code":"USD","subscriptionPeriod":"$period","title":"$id","description":""}""")
        }
        main.post { listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details.toMutableList()) }
    }

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // The flow itself reports OK, while the purchase listener is then told ERROR with no
        // purchases, so the app sees the failure where a real cancel or error would reach it.
        main.post { listener.onPurchasesUpdated(result(BillingResponseCode.ERROR), null) }
        return result(BillingResponseCode.OK)
    }

    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        // An empty list means the user owns nothing, which is what makes restore find nothing.
        main.post { listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), mutableListOf()) }
    }

    /**
     * This overload answers synchronously, not through the main looper.
     */
    override fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), mutableListOf())

    /**
     * Every optional feature is reported as unsupported.
     */
    override fun isFeatureSupported(feature: String) = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)
    override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)
    /**
     * Nothing is ever bought, so acknowledging or consuming reports ITEM_NOT_OWNED.
     */
    override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) =
        l.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED))
    override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) = l.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED), p.purchaseToken)
    override fun launchPriceChangeConfirmationFlow(a: Activity, p: PriceChangeFlowParams, l: PriceChangeConfirmationListener) =
        l.onPriceChangeConfirmationResult(result(BillingResponseCode.FEATURE_NOT_SUPPORTED))
    /**
     * Product details, the newer query, are unsupported and return no products; only
     * querySkuDetailsAsync returns the catalogue.
     */
    override fun queryProductDetailsAsync(p: QueryProductDetailsParams, l: ProductDetailsResponseListener) =
        l.onProductDetailsResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), mutableListOf())
    /**
     * Both purchase-history queries return an empty history.
     */
    override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) =
        l.onPurchaseHistoryResponse(result(BillingResponseCode.OK), mutableListOf())
    override fun queryPurchaseHistoryAsync(skuType: String, l: PurchaseHistoryResponseListener) =
        l.onPurchaseHistoryResponse(result(BillingResponseCode.OK), mutableListOf())
}
