package com.valmeria.fenberen.common.payment.query

import android.app.Application
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * One Play Billing connection per query. startConnection refuses (false) while a query of this
 * object is still connected; stopConnection ends it.
 */
open class BaseQuery(app: Application) {

    private val purchasesUpdatedListener = PurchasesUpdatedListener { _, _ -> }

    val billingClient: BillingClient = BillingClient.newBuilder(app)
        .setListener(purchasesUpdatedListener)
        .enablePendingPurchases()
        .build()

    private var connected = false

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
}
