package com.valmeria.fenberen.common.payment

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.valmeria.fenberen.common.payment.query.RestoreResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Play Billing's own client, with no store app on the device: nothing can be bought, restored or
 * even listed, so the app stays unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentManagerTest {

    @Test
    fun withoutAStoreNothingIsPaid() {
        PaymentManager.init(RuntimeEnvironment.getApplication())
        val paymentManager = PaymentManager.getInstance()

        val products = paymentManager.getProductDetailsAsync()
        runBlocking { products.join() }
        val error = products.getCompletionExceptionOrNull()
        assertTrue(error is BillingClientException)
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, (error as BillingClientException).code)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val monthly = SkuDetails(
            """{"productId":"monthly","type":"subs","price":"$4.99","price_amount_micros":4990000,
                "price_currency_code":"USD","subscriptionPeriod":"P1M","title":"Monthly","description":""}"""
        )
        val purchase = paymentManager.purchaseItemAsync(activity, monthly)
        runBlocking { purchase.join() }
        assertNotEquals(BillingClient.BillingResponseCode.OK, purchase.getCompleted())

        val restore = paymentManager.restorePurchaseAsync()
        runBlocking { restore.join() }
        assertNotEquals(RestoreResult.Success, restore.getCompleted())
    }
}
