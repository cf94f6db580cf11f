package com.fenberen.handheld.account

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.facebook.login.LoginManager as FacebookLogin
import com.fenberen.handheld.HandheldApplication
import com.fenberen.handheld.R
import com.fenberen.handheld.fragment.communication.CommunicationFragmentArgs
import com.fenberen.handheld.fragment.communication.Destination
import com.fenberen.handheld.fragment.createaccount.CreateAccountFragment
import com.fenberen.handheld.fragment.login.LoginFragment
import com.fenberen.handheld.fragment.myservice.weblink.PrivacyPolicyFragment
import com.fenberen.testing.StandIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.appconfigs.AppConfigs
import com.valmeria.fenberen.common.login.RefreshTokenStorage
import com.valmeria.fenberen.common.login.UserInfoManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Sign-in, social sign-in and sign-up, reached from the main screen's drawer buttons. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HandheldApplication::class)
class LoginScreensTest {

    companion object {
        private val server get() = StandIn.server

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server
        }
    }

    /**
     * Destroys the activity after each test, so sign-in screens and listeners do not carry over
     * into the next one.
     */
    @After
    fun closeApp() = AppDriver.close()

    /**
     * Sign-in counts as done once the user info reports this e-mail and a refresh token has been
     * stored.
     */
    private fun AppDriver.signedIn(email: String) {
        waitFor("the user") { UserInfoManager.userInfo.value?.userInfo?.email == email }
        assertNotNull(RefreshTokenStorage.refreshToken)
    }

    /** Answers the sign-in activity that the app started, as Google's or Facebook's would. */
    private fun AppDriver.answerSignIn(data: Intent) {
        // Takes the recorded startActivityForResult call; receiveResult is given the same intent
        // so the shadow can match it to its request code before it delivers RESULT_OK.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertNotNull("no sign-in activity was started", request)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
    }

    @Test
    fun loginShowsTheFormMessagesAndRefusesAWrongPassword() {
        val app = AppDriver()
        val login = app.openLogin()
        // A lambda, so each poll reads the error text as it is at that moment.
        val error = { login.binding.errorText.text.toString() }

        // The three submits run in order and each waits for its own message: a malformed address,
        // then an empty password, then a password the server refuses with the 401 message.
        login.submit("ada@", "harbour1")
        app.waitFor("the e-mail message") { error() == app.string(R.string.login_invalid_email_message) }
        login.submit("ada@example.test", "")
        app.waitFor("the password message") { error() == app.string(R.string.login_empty_password_message) }
        login.submit("ada@example.test", "harbour2")
        app.waitFor("the refusal") { error() == app.string(R.string.login_bad_401) }
        // After the refusal the app stays on the login screen and stores no token.
        assertEquals(R.id.login, app.nav.currentDestination?.id)
        assertNull(RefreshTokenStorage.refreshToken)
    }

    @Test
    fun loginStoresTheTokensAndGoesBackAndLogoutClearsThem() {
        val app = AppDriver()
        app.signIn("ada@example.test", "harbour1")

        app.screen<Fragment>(R.id.mainFragment)
        app.signedIn("ada@example.test")
        assertTrue(VideoService.token.isNotEmpty())
        app.waitFor("the logout button") { app.main.binding.logout.visibility == View.VISIBLE }

        // Logout calls are counted before the tap because earlier tests may already have logged
        // out on the same server; exactly one more call is expected.
        val logouts = server.callTimes("login/user/logout").size
        app.main.binding.logout.performClick()
        app.waitFor("the tokens to go") { RefreshTokenStorage.refreshToken == null }
        assertNull(RefreshTokenStorage.sessionId)
        assertEquals(logouts + 1, server.callTimes("login/user/logout").size)
        // The SVOD API is asked again without the user's tokens.
        app.waitFor("the anonymous user") { UserInfoManager.userInfo.value?.userInfo?.let { it.email == null } == true }
        // Once signed out, the main screen shows its login button again.
        assertEquals(View.VISIBLE, app.main.binding.login.visibility)
    }

    @Test
    fun loginWithTheMailingListQuestionOpenGoesToCommunication() {
        val app = AppDriver()
        // For this account the test expects sign-in to stop at the communication screen with
        // Destination.BACK, while the user is already signed in.
        app.signIn("eli@example.test", "lantern5")

        val communication = app.screen<Fragment>(R.id.communication)
        assertEquals(Destination.BACK, CommunicationFragmentArgs.fromBundle(communication.requireArguments()).destination)
        app.signedIn("eli@example.test")
    }

    @Test
    fun forgotPasswordShowsItsThreeOutcomes() {
        val app = AppDriver()
        val login = app.openLogin()
        // Fills in the address, taps "forgot", and returns the dialog's texts. dialogTexts also
        // dismisses that dialog, so the next call waits for a new one to show.
        fun reset(email: String): List<String> {
            login.binding.userName.setText(email)
            login.binding.forgot.performClick()
            return app.dialogTexts()
        }

        // The list itself is the assertion message, so a failure prints what the dialog did show.
        reset("nobody@example.test").let { assertTrue(it.toString(), it.contains(app.string(R.string.password_reset_invalid_email_message))) }
        // The first reset for a known address reports that the mail was sent; the next line
        // expects the same address to be refused.
        assertTrue(reset("ben@example.test").contains(app.string(R.string.password_reset_sent_message)))
        // One reset mail per address at a time: the server refuses the second.
        assertTrue(reset("ben@example.test").contains(app.string(R.string.password_reset_error_message)))
    }

    @Test
    fun googleSignInHandsItsTokenToTheLoginServer() {
        val app = AppDriver()
        val login = app.openLogin()
        // The button is a frame round the view that takes the tap.
        login.binding.googleSignInButton.getChildAt(0).performClick()

        // Google's account picker: an account with the ID token Google gives for ben.
        val token = server.socialToken("google", "ben@example.test")
        // The token comes from the server's socialToken, so the login server can recognise it for
        // this address.
        val account = GoogleSignInAccount.zaa("g-ben", token, "ben@example.test", "Ben Osei", "Ben", "Osei",
            null, Long.MAX_VALUE / 1000, "g-ben", emptySet())
        // The account travels under the "googleSignInAccount" extra of the result Intent.
        app.answerSignIn(Intent().putExtra("googleSignInAccount", account))

        // A successful social sign-in returns to the main screen with the user stored.
        app.screen<Fragment>(R.id.mainFragment)
        app.signedIn("ben@example.test")
    }

    @Test
    fun facebookSignInHandsItsTokenToTheLoginServerAndA401IsShown() {
        val app = AppDriver()
        val login = app.openLogin()
        // Taps the Facebook button, then answers the started activity with the access token and a
        // permissions list that holds only "email".
        fun facebook(token: String) {
            login.binding.facebookButton.performClick()
            app.answerSignIn(Intent().putExtra(FacebookLogin.EXTRA_ACCESS_TOKEN, token)
                .putStringArrayListExtra(FacebookLogin.EXTRA_PERMISSIONS, arrayListOf("email")))
        }

        // A token the server never gave is refused with a 401, shown as the screen's own message.
        facebook("not-from-facebook")
        app.waitFor("the refusal") { login.binding.errorText.text.toString() == app.string(R.string.login_bad_401) }
        // The refused token leaves no refresh token behind.
        assertNull(RefreshTokenStorage.refreshToken)

        // A token the server gave for this address is accepted, and the app goes back to the main
        // screen signed in.
        facebook(server.socialToken("facebook", "ada@example.test"))
        app.screen<Fragment>(R.id.mainFragment)
        app.signedIn("ada@example.test")
    }

    @Test
    fun createAccountRefusesATakenAddressAndSignsUpANewOneAskingAboutTheMailingList() {
        val app = AppDriver()
        // For a guest, the main screen's subscribe button leads to the create-account screen.
        app.main.binding.subscribe.performClick()
        val create = app.screen<CreateAccountFragment>(R.id.createAccount)
        fun signUp(email: String) {
            // The form's views are looked up by id on each call, so the helper reads the screen's
            // current view.
            create.requireView().findViewById<EditText>(R.id.createAccountEmail).setText(email)
            create.requireView().findViewById<EditText>(R.id.createAccountPassword).setText("encore99")
            create.requireView().findViewById<View>(R.id.createAccountButton).performClick()
        }

        // An address the server has already is refused with the screen's own message.
        signUp("ada@example.test")
        val error = create.requireView().findViewById<TextView>(R.id.createAccountError)
        // A taken address gives the screen's 401 message and keeps the app on the create-account
        // screen.
        app.waitFor("the refusal") { error.text.toString() == app.string(R.string.create_account_bad_401) }
        assertEquals(R.id.createAccount, app.nav.currentDestination?.id)

        // nanoTime makes the address new on every run, so the server has not seen it and the
        // sign-up path is taken instead of the refusal.
        val email = "dora${System.nanoTime()}@example.test"
        signUp(email)

        val communication = app.screen<Fragment>(R.id.communication)
        // A new sign-up leads to communication with Destination.SUBSCRIPTION, where sign-in in the
        // test above gives BACK.
        assertEquals(Destination.SUBSCRIPTION, CommunicationFragmentArgs.fromBundle(communication.requireArguments()).destination)
        app.signedIn(email)
    }

    @Test
    fun createAccountLegalTextLinksToThePrivacyPolicy() {
        val app = AppDriver()
        app.main.binding.subscribe.performClick()
        val create = app.screen<CreateAccountFragment>(R.id.createAccount)
        // The legal text is a single TextView with links in it; clickSpan taps the one over the
        // privacy policy phrase.
        clickSpan(create.binding.legalText, app.string(R.string.privacy_policy))

        val privacy = app.screen<PrivacyPolicyFragment>(R.id.privacyPolicy)
        assertEquals(AppConfigs.privacyUrl, shadowOf(privacy.binding.webView).lastLoadedUrl)
        // Back on the create-account screen, the fragment is fetched again before the second link
        // is tapped.
        app.nav.popBackStack()
        clickSpan(app.screen<CreateAccountFragment>(R.id.createAccount).binding.legalText, app.string(R.string.user_agreement))
        app.screen<Fragment>(R.id.terms)
    }
}

/** Taps the link that covers [phrase] in a text of clickable spans. */
fun clickSpan(view: TextView, phrase: String) {
    // Throws a ClassCastException if the view's text carries no spans.
    val text = view.text as Spanned
    // If the phrase is missing, indexOf gives -1 and the span lookup below then fails.
    val start = text.indexOf(phrase)
    // The span must be the only clickable one in the phrase's range: a phrase at 10 with length 14
    // looks in 10..24, and single() throws on zero spans or on two.
    val span = text.getSpans(start, start + phrase.length, ClickableSpan::class.java).single()
    // Calls the span's handler directly, with no touch event.
    span.onClick(view)
}
