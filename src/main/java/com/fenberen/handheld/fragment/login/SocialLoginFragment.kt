package com.fenberen.handheld.fragment.login

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.media.session.y_2
import android.util.Log
import android.view.View

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer

import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.fenberen.handheld.R
import com.fenberen.handheld.fragment.login.SocialLoginViewModel.LoginMessageEvent
import com.valmeria.fenberen.common.fragment.NavigationFragment

import C1.h_2

import i.f_2

import j1.l_2
import j1.p_2
import j1.r

import K1.C_2
import K1.E_2
import K1.z_2

import r3.x_2

/**
 * Builds the Google client from the library defaults plus the placeholder server client id
 * "GOOGLE_SERVER_CLIENT_ID". It needs an attached fragment, because requireActivity() throws
 * otherwise.
 */
private fun createGoogleSignInClient(fragment: SocialLoginFragment<*>): b3.a_2 {
    val defaults = GoogleSignInOptions.n
    HashSet<Scope>()
    HashMap<Int, Any>()
    x_2.g(defaults)
    val scopes = HashSet(defaults.e)
    val serverClientId = defaults.j
    val account = defaults.f
    val hostedDomain = defaults.k
    val extensions = GoogleSignInOptions.c(defaults.l)
    val logSessionId = defaults.m
    x_2.e("GOOGLE_SERVER_CLIENT_ID")
    // This fails if the defaults already carry a server client id other than the placeholder. Null
    // or the same string passes.
    x_2.a(
        "two different server client ids provided",
        serverClientId == null || serverClientId == "GOOGLE_SERVER_CLIENT_ID"
    )
    scopes.add(GoogleSignInOptions.o)
    // Scope q is dropped whenever scope r is present, so the two are never requested together.
    if (scopes.contains(GoogleSignInOptions.r)) {
        if (scopes.contains(GoogleSignInOptions.q)) {
            scopes.remove(GoogleSignInOptions.q)
        }
    }
    // Scope o was just added, so scopes is never empty here, and p is always added.
    if (account == null || !scopes.isEmpty()) {
        scopes.add(GoogleSignInOptions.p)
    }
    val options = GoogleSignInOptions(
        3, ArrayList(scopes), account, true, defaults.h, defaults.i,
        "GOOGLE_SERVER_CLIENT_ID", hostedDomain, extensions, logSessionId
    )
    val activity = fragment.requireActivity()
    val exceptionMapper = p3.a_2()
    val mainLooper = activity.mainLooper
    // Throws with this message if the activity has no main looper.
    x_2.h(mainLooper, "Looper must not be null.")
    val settings = o3.h_2(exceptionMapper, mainLooper)
    return b3.a_2(activity, activity, a3.a_2.a, options, settings)
}

/**
 *
 * A common base class for any views which support logging in via social networks (currently Google/Facebook)
 *
 */
abstract class SocialLoginFragment<T : ViewDataBinding> : NavigationFragment<T>() {

    /**
     * Created once per fragment. The Facebook callback is registered in it, and onActivityResult
     * forwards every result to it.
     */
    private val callbackManager: l_2 = h_2()

    /**
     * Built on first use, which is a Google button click or any login message event, so the
     * fragment must be attached by then.
     */
    private val googleSignInClient by lazy {
        createGoogleSignInClient(this)
    }

    private lateinit var socialLoginViewModel: SocialLoginViewModel

    /**
     * Must run before any click or activity result, because socialLoginViewModel is lateinit and
     * reading it earlier throws. The fragment itself is the lifecycle owner of the observer.
     */
    fun setupSocialFragment(socialLoginViewModel: SocialLoginViewModel, googleSignIn: SignInButton, facebookButton: LoginButton) {
        this.socialLoginViewModel = socialLoginViewModel
        socialLoginViewModel.loginMessageEvent.observe(this, Observer { onLoginMessageEvent(it) })
        setupGoogleButton(googleSignIn)
        setupFacebookButton(facebookButton)
    }

    private fun setupGoogleButton(googleSignIn: SignInButton) {
        googleSignIn.a(1, 1)
        googleSignIn.setOnClickListener { onGoogleButtonClick(it) }
    }

    private fun setupFacebookButton(facebookButton: LoginButton) {
        facebookButton.setPermissions(SocialLoginViewModel.EMAIL_PERMISSION)
        facebookButton.setFragment(this)
        facebookButton.setOnClickListener { onFacebookButtonClick(it) }

        val callbackManager = this.callbackManager
        val callback = object : p_2<E_2> {

            override fun onSuccess(loginResult: E_2) {
                // Login succeeds even when the user declines "email", so the granted permissions
                // are checked here before the token is sent to the backend.
                val hasPermission = loginResult.a.e.contains(SocialLoginViewModel.EMAIL_PERMISSION)
                val accessToken = loginResult.a.h
                C_2.i.c().e()
                if (!hasPermission) {
                    // context!! throws if the fragment was detached before Facebook returned.
                    val builder = f_2(context!!)
                    builder.c(R.string.login_dialog_facebook_need_email_permission_title)
                    builder.a(R.string.login_dialog_facebook_need_email_permission_message)
                    builder.setPositiveButton(R.string.OK) { dialog, which -> retryFacebookLoginWithEmail(dialog, which) }
                    builder.b(R.string.Cancel) { dialog, which -> cancelFacebookLoginDialog(dialog, which) }
                    //force Cancel if clicked out
                    builder.a.m = DialogInterface.OnDismissListener { onMissingEmailDialogDismiss(it) }

                    builder.create().show()
                } else {
                    socialLoginViewModel.loginWithFacebook(context!!, accessToken)
                }
            }

            override fun onCancel() {
                cancelFacebookLogin()
            }

            override fun onError(error: r) {
                C_2.i.c().e()
                cancelFacebookLogin()
                Log.e("LoginFragment", "Facebook login exception:", error)
            }
        }

        // Register the callback on the button's login manager
        val loginManager = facebookButton.v.value as C_2
        // Always an h_2, since the field is created that way; the factory check throws r for any
        // other manager.
        if (callbackManager !is h_2) {
            throw r("Unexpected CallbackManager, please use the provided Factory.")
        }
        val requestCode = A.f_2.a(1)
        val loginCallback = z_2(loginManager, callback)
        // Stores the callback under the request code, so results forwarded in onActivityResult
        // reach it.
        callbackManager.a.put(requestCode, loginCallback)
        val currentCallbackManager = facebookButton.z
        // The first callback manager attached to the button wins. A different one later is only
        // logged.
        if (currentCallbackManager == null) {
            facebookButton.z = callbackManager
            return
        }
        if (currentCallbackManager !== callbackManager) {
            Log.w(
                "com.facebook.login.widget.LoginButton",
                "You're registering a callback on the one Facebook login button with two different callback managers. It's almost wrong and may cause unexpected results. Only the first callback manager will be used for handling activity result with androidx."
            )
        }
    }

    /**
     * Facebook gets every result first. The Google path runs only for RC_SIGN_IN when the user did
     * not cancel.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (callbackManager as h_2).a(requestCode, resultCode, data)
        if (requestCode == SocialLoginViewModel.RC_SIGN_IN && resultCode != Activity.RESULT_CANCELED) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            val signInResult = if (data == null) {
                // No data means a failed result with status j. With data but no account, the
                // returned status is used, or j when it is missing too.
                b3.c_2(null, Status.j)
            } else {
                val resultStatus = data.getParcelableExtra<Status>("googleSignInStatus")
                val resultAccount = data.getParcelableExtra<GoogleSignInAccount>("googleSignInAccount")
                if (resultAccount == null) {
                    b3.c_2(null, resultStatus ?: Status.j)
                } else {
                    b3.c_2(resultAccount, Status.h)
                }
            }
            val status = signInResult.d
            val account = signInResult.e
            val task: Task<GoogleSignInAccount> =
                if (status.h() && account != null) k1.g_2.f(account) else k1.g_2.e(x_2.k(status))
            socialLoginViewModel.loginWithGoogle(requireContext(), task)
        }
    }

    private fun handleLoginMessageEvent(data: LoginMessageEvent) {
        when (data) {
            LoginMessageEvent.ERROR -> {
                val builder = f_2(context!!)
                builder.c(R.string.login_dialog_social_error_title)
                builder.a(R.string.login_dialog_social_error_message)
                builder.b(R.string.OK) { d, i -> dismissLoginErrorDialog(d, i) }
                builder.create().show()
            }
            LoginMessageEvent.SUCCESS -> {
            }
        }
        // Runs after every event, ERROR and SUCCESS alike.
        googleSignInClient.d()
    }

    private fun onGoogleButtonClick(view: View) {
        val client = googleSignInClient
        val mode = client.e()
        val options = client.d
        val context = client.a
        // mode 3 gives the fallback intent with the APPAUTH action, mode 4 the plain intent, and
        // any other mode the NO_IMPL action.
        val signInIntent = when (mode - 1) {
            2 -> {
                c3.h_2.a.f("getFallbackSignInIntent()")
                c3.h_2.a(context, options as GoogleSignInOptions).apply {
                    action = "com.google.android.gms.auth.APPAUTH_SIGN_IN"
                }
            }
            3 -> c3.h_2.a(context, options as GoogleSignInOptions)
            else -> {
                c3.h_2.a.f("getNoImplementationSignInIntent()")
                c3.h_2.a(context, options as GoogleSignInOptions).apply {
                    action = "com.google.android.gms.auth.NO_IMPL"
                }
            }
        }
        // Same request code that onActivityResult checks for the Google result.
        startActivityForResult(signInIntent, SocialLoginViewModel.RC_SIGN_IN)
    }

    private fun onFacebookButtonClick(view: View) {
        // Only shows loading. The LoginButton's own handler starts the Facebook login.
        socialLoginViewModel.setFacebookLoginState(true)
    }

    /**
     * Asks again for just "email" through this fragment, so the result returns through
     * onActivityResult to the registered callback.
     */
    private fun retryFacebookLoginWithEmail(@Suppress("UNUSED_PARAMETER") dialog: DialogInterface, @Suppress("UNUSED_PARAMETER") which: Int) {
        val manager = C_2.i.c()
        val permissions = listOf(SocialLoginViewModel.EMAIL_PERMISSION)
        val fragmentWrapper = A6.r(this)
        val loginConfig = y_2(permissions)
        val request = manager.a(loginConfig)
        manager.h(A6.r(fragmentWrapper), request)
    }

    private fun cancelFacebookLogin() {
        socialLoginViewModel.setFacebookLoginState(false)
    }

    /**
     * Dismissing the missing-email dialog, including tapping outside it, ends the loading state.
     */
    private fun onMissingEmailDialogDismiss(dialog: DialogInterface) {
        cancelFacebookLogin()
    }

    private fun cancelFacebookLoginDialog(dialog: DialogInterface, @Suppress(
        "UNUSED_PARAMETER"
    ) which: Int) {
        cancelFacebookLogin()
    }

    private fun dismissLoginErrorDialog(@Suppress("UNUSED_PARAMETER") dialog: DialogInterface, @Suppress("UNUSED_PARAMETER") which: Int) {
        // The dialog closes itself when the button is clicked
    }

    private fun onLoginMessageEvent(data: LoginMessageEvent) {
        handleLoginMessageEvent(data)
    }
}
