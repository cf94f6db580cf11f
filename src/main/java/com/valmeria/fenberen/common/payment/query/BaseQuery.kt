package com.valmeria.fenberen.common.payment.query

import android.app.Application
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * One Play Billing connection per query. startConnection refuses (false) while a query of this
 * object is still connected; stopConnection ends it, and a closed client can't be reused, so each
 * request takes a new query.
 */
open class BaseQuery(app: Application) {

    private val purchasesUpdatedListener = PurchasesUpdatedListener { result, purchases ->
        onPurchasesUpdated(result, purchases)
    }

    val billingClient: BillingClient = newBillingClient(app, purchasesUpdatedListener)

    private var connected = false

    /** The result of a purchase flow started on this query's client. */
    protected open fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
    }

    @Synchronized
    fun startConnection(listener: BillingClientStateListener): Boolean {
        if (connected) return false
        connected = true
        billingClient.startConnection(listener)
        return true
    }

    @Synchronized
    fun stopConnection() {
        billingClient.endConnection()
        connected = false
    }

    companion object {
        /**
         * The one place billing clients are made: Play Billing's own client, which talks to the
         * store app on the device. A test may put its own client here.
         */
        var newBillingClient: (Application, PurchasesUpdatedListener) -> BillingClient = { app, listener ->
            BillingClient.newBuilder(app)
                .setListener(listener)
                .enablePendingPurchases()
                .build()
        }
    }
}
