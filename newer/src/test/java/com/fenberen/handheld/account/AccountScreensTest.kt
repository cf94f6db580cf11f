package com.fenberen.handheld.account

import android.view.View
import androidx.fragment.app.Fragment
import com.fenberen.handheld.HandheldApplication
import com.fenberen.handheld.R
import com.fenberen.handheld.fragment.myservice.about.AboutFragment
import com.fenberen.handheld.fragment.myservice.accountandsettings.AccountAndSettingsFragment
import com.fenberen.handheld.fragment.myservice.contactus.ContactUsFragment
import com.fenberen.handheld.fragment.myservice.weblink.BaseWebFragment
import com.fenberen.testing.StandIn
import com.valmeria.fenberen.common.api.ApiHosts
import com.valmeria.fenberen.common.appconfigs.AppConfigs
import com.valmeria.fenberen.common.login.UserInfoManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The drawer's screens: account and settings, about (with terms and privacy), contact us. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HandheldApplication::class)
class AccountScreensTest {

    companion object {
        /**
         * A getter, not a stored value, so every use reads StandIn.server again.
         */
        private val server get() = StandIn.server

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Reading the property is the whole step: it evaluates StandIn.server once before any
            // test builds the app.
            server
        }
    }

    /**
     * Destroys the activity that AppDriver opened, so a later test starts from a new MainActivity.
     */
    @After
    fun closeApp() = AppDriver.close()

    @Test
    fun accountAndSettingsShowsTheSubscribersPlanAndManagePlanOpensTheAccountPage() {
        // The subscription is set on the server before the app starts, and the finally block
        // removes it even when an assertion fails, so later tests do not meet this address as a
        // subscriber.
        server.subscribe("ben@example.test")
        try {
            val app = AppDriver()
            app.signIn("ben@example.test", "encore22")
            app.screen<Fragment>(R.id.mainFragment)
            // The sign-in returns to the main screen before the user info is reloaded, so this
            // polls until it reports a subscription; AppDriver.waitFor gives up after 400 tries of
            // about 50 ms each.
            app.waitFor("the subscriber") { UserInfoManager.userInfo.value?.hasSubscription == true }

            app.drawer(R.id.account2)
            val account = app.screen<AccountAndSettingsFragment>(R.id.accountAndSettings).binding
            // The plan text is filled in after the screen opens, so the test waits for it instead
            // of reading it at once.
            app.waitFor("the plan") { account.accountPlanTypeInfoLoggedInWithSub.text.toString() == "MONTHLY" }
            assertEquals("ben@example.test", account.accountEmailAddress.text.toString())
            // The expected renewal date is today plus 30 days: 30L × 86,400,000 ms = 2,592,000,000
            // ms. The L keeps the product a Long, because as an Int it would pass Int.MAX_VALUE
            // (2,147,483,647).
            val billingDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(System.currentTimeMillis() + 30L * 86_400_000L))
            assertEquals(app.activity.getString(R.string.account_and_settings_plan_type_desc_logged_in_with_sub_renew, billingDate),
                account.accountPlanTypeDescLoggedInWithSub.text.toString())

            // The manage-plan button starts another activity; peek only waits for it, and
            // nextStartedActivity then takes it off the shadow's list to read its URL.
            account.accountPlanLoggedInWithSubAction.performClick()
            app.waitFor("the browser") { shadowOf(app.activity).peekNextStartedActivity() != null }
            assertEquals(ApiHosts.loginBaseUrl + "account", shadowOf(app.activity).nextStartedActivity.dataString)
        } finally {
            server.unsubscribe("ben@example.test")
        }
    }

    /** On a tablet, where the screen has a layout of its own. */
    @Test
    @Config(qualifiers = "sw600dp")
    fun accountAndSettingsSendsAGuestToSignUp() {
        // The app starts signed out, so this screen shows the logged-out plan action.
        val app = AppDriver()
        app.drawer(R.id.account2)
        val account = app.screen<AccountAndSettingsFragment>(R.id.accountAndSettings).binding
        assertEquals(View.VISIBLE, account.accountPlanLoggedOutAction.visibility)
        account.accountPlanLoggedOutAction.performClick()
        app.screen<Fragment>(R.id.createAccount)
    }

    @Test
    fun aboutShowsTheVersionAndOpensTheTermsAndThePrivacyPolicy() {
        val app = AppDriver()
        app.drawer(R.id.about)
        val about = app.screen<AboutFragment>(R.id.about)
        // The version label is the app's format string filled with "1.0".
        assertEquals(app.activity.getString(R.string.about_screen_version, "1.0"), about.binding.versionLabel.text.toString())

        // AppDriver.click taps the first view under the About screen whose text equals this string
        // exactly.
        app.click(about.requireView(), app.string(R.string.terms_and_conditions))
        val terms = app.screen<BaseWebFragment>(R.id.terms)
        val webView = terms.binding.webView
        assertEquals(AppConfigs.termsUrl, shadowOf(webView).lastLoadedUrl)
        // The web view has been given the URL but stays invisible until its client is told that
        // the page finished.
        assertEquals(View.INVISIBLE, webView.visibility)
        // Robolectric's WebView loads nothing: the page's start and end are told to the app's client.
        shadowOf(webView).webViewClient.apply {
            onPageStarted(webView, AppConfigs.termsUrl, null)
            onPageFinished(webView, AppConfigs.termsUrl)
        }
        app.waitFor("the page") { webView.visibility == View.VISIBLE }

        // Going back recreates the About screen's view, so the fragment is looked up again instead
        // of reusing the earlier reference.
        app.nav.popBackStack()
        app.click(app.screen<AboutFragment>(R.id.about).requireView(), app.string(R.string.privacy_policy))
        val privacy = app.screen<BaseWebFragment>(R.id.privacyPolicy)
        assertEquals(AppConfigs.privacyUrl, shadowOf(privacy.binding.webView).lastLoadedUrl)
    }

    @Test
    fun contactUsLinksToTheHelpCenter() {
        val app = AppDriver()
        app.drawer(R.id.contact_us)
        val contact = app.screen<ContactUsFragment>(R.id.contactUs)
        clickSpan(contact.binding.onlineHelpCenterLink, app.string(R.string.online_help_center_link))
        // removeSuffix drops a trailing slash from the pages base URL, so that "/help" is joined
        // with exactly one slash.
        assertEquals(server.baseUrl("pages").removeSuffix("/") + "/help", shadowOf(app.activity).nextStartedActivity.dataString)
    }
}
