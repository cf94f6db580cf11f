/*
 * Tests the subscribe-now and subscription screens with Play Billing replaced by UnpaidStore.
 * Before each test, the factory that BaseQuery uses to make its billing client is swapped for one
 * that builds an UnpaidStore. After each test, the app is closed and then the saved factory is put
 * back. The purchase and restore tests expect failure dialogs and no subscription call to the
 * server.
 */
package com.fenberen.handheld.account

import androidx.fragment.app.Fragment
import com.fenberen.handheld.HandheldApplication
import com.fenberen.handheld.R
import com.fenberen.handheld.fragment.login.LoginFragment
import com.fenberen.handheld.fragment.subscription.SubscribeNowFragment
import com.fenberen.handheld.fragment.subscription.SubscriptionFragment
import com.fenberen.testing.StandIn
import com.valmeria.fenberen.common.login.UserInfoManager
import com.valmeria.fenberen.common.payment.query.BaseQuery
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Subscribe now and the subscription screen, with a store that takes no payment. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HandheldApplication::class)
class SubscriptionScreensTest {

    companion object {
        /**
         * StandIn.server is read before any test, in the same way as the other account test
         * classes.
         */
        private val server get() = StandIn.server

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server
        }
    }

    /**
     * JUnit makes a new instance for each test, so the factory in place before the swap is saved
     * again each time.
     */
    private val playBilling = BaseQuery.newBillingClient

    @Before
    fun unpaidStore() {
        // The factory's first argument is ignored; only the purchases listener is handed to the
        // store.
        BaseQuery.newBillingClient = { _, listener -> UnpaidStore(listener) }
    }

    @After
    fun playStore() {
        // The app is closed before the factory is restored, so the test's screens are gone by the
        // time BaseQuery builds real clients again.
        AppDriver.close()
        BaseQuery.newBillingClient = playBilling
    }

    @Test
    fun subscribeNowSendsToSignUpOrSignInThenToTheSubscription() {
        val app = AppDriver()
        // The show screen opens it at the end of a preview; here it is opened from the main screen.
        app.nav.navigate(R.id.subscribeNow)
        app.screen<SubscribeNowFragment>(R.id.subscribeNow).binding.myServiceSubscribe.performClick()
        // A guest who taps subscribe is sent to create an account; going back returns to subscribe
        // now.
        app.screen<Fragment>(R.id.createAccount)
        app.nav.popBackStack()

        app.screen<SubscribeNowFragment>(R.id.subscribeNow).binding.myServiceLogin.performClick()
        // After sign-in the app comes back to subscribe now, and there subscribe leads on to the
        // subscription screen.
        app.screen<LoginFragment>(R.id.login).submit("ada@example.test", "harbour1")
        val subscribeNow = app.screen<SubscribeNowFragment>(R.id.subscribeNow)
        app.waitFor("the user") { UserInfoManager.userInfo.value?.hasAccount == true }
        subscribeNow.binding.myServiceSubscribe.performClick()
        app.screen<Fragment>(R.id.subscription)
    }

    @Test
    fun theOffersInTheStoreAreShownAndNeitherBuyNorRestoreGoesThrough() {
        // Unsubscribes this address first, so the offers are shown whatever earlier tests left on
        // the server.
        server.unsubscribe("ada@example.test")      // as the data has her, whatever tests ran before
        val app = AppDriver()
        app.signIn("ada@example.test", "harbour1")
        app.waitFor("the user") { UserInfoManager.userInfo.value?.hasAccount == true }
        app.main.binding.subscribe.performClick()
        val subscription = app.screen<SubscriptionFragment>(R.id.subscription)

        // The server offers Monthly, MonthlyTrial and Yearly; the store sells Launch, Monthly and Yearly.
        app.waitFor("the products") { subscription.binding.item2.priceText.text.isNotEmpty() }
        // item1 is Monthly and item2 Yearly; for example price(7_990_000) gives 7.99 dollars,
        // "$7.99". Launch is not shown because the server does not offer it.
        assertEquals(UnpaidStore.price(7_990_000), subscription.binding.item1.priceText.text.toString())
        assertEquals(UnpaidStore.price(79_990_000), subscription.binding.item2.priceText.text.toString())

        subscription.binding.item1.purchaseItem.performClick()
        // UnpaidStore answers every purchase flow with ERROR, which the app shows as its purchase
        // error dialog.
        assertTrue(app.dialogTexts().contains(app.string(R.string.purchaseMessageError)))
        subscription.binding.restoreButton.performClick()
        // The store holds no purchases, so restore reports that there is nothing to restore.
        assertTrue(app.dialogTexts().contains(app.string(R.string.purchaseMessageNothingToRestore)))

        assertEquals(R.id.subscription, app.nav.currentDestination?.id)
        // With the purchase failed, the app never posts a subscription, and the user stays without
        // one.
        assertTrue(server.callTimes("svod/v1/subscription").isEmpty())
        assertEquals(false, UserInfoManager.userInfo.value?.hasSubscription)
    }
}
