package com.valmeria.fenberen.common.payment

import android.app.Activity
import android.app.Application
import com.android.billingclient.api.SkuDetails
import com.valmeria.fenberen.common.payment.query.PurchaseQuery
import com.valmeria.fenberen.common.payment.query.RestoreResult
import com.valmeria.fenberen.common.payment.query.SkuQuery
import kotlinx.coroutines.Deferred

/**
 * The store side of subscriptions: the products on offer, the purchase flow and the restore of
 * earlier purchases, each request on a query of its own. init must run (with the Application)
 * before getInstance.
 */
class PaymentManager private constructor(private val app: Application) {

    /** Fails with BillingClientException when the store can't be reached. */
    fun getProductDetailsAsync(): Deferred<List<Product>> = SkuQuery(app).getSkuDetailsAsync()

    /** A BillingResponseCode: 0 bought and taken by the back end, 1 cancelled, 7 already owned. */
    fun purchaseItemAsync(activity: Activity, productDetails: SkuDetails): Deferred<Int> =
        PurchaseQuery(app).purchaseAsync(activity, productDetails)

    fun restorePurchaseAsync(): Deferred<RestoreResult> = PurchaseQuery(app).restoreAsync()

    companion object {
        @Volatile
        private var instance: PaymentManager? = null

        @Synchronized
        fun init(app: Application) {
            if (instance == null) {
                instance = PaymentManager(app)
            }
        }

        fun getInstance(): PaymentManager =
            instance ?: throw IllegalStateException("PaymentManager.init has not run")
    }
}
