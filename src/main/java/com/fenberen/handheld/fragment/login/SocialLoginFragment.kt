/*
 * Lets a fragment sign a user in with Google or Facebook and passes the result to a
 * SocialLoginViewModel, which logs in to the server. setupSocialFragment must run first, because
 * it stores the view model that every later callback uses. It also observes the view model's
 * message events and wires both buttons. Facebook results reach the registered callback when
 * onActivityResult forwards them through callbackManager. Google results come back under
 * RC_SIGN_IN, are rebuilt into a Task and handed to loginWithGoogle. Each message event shows an
 * error dialog on ERROR and then signs the Google client out.
 */
package com.fenberen.handheld.fragment.login

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.fenberen.handheld.R
import com.fenberen.handheld.fragment.login.SocialLoginViewModel.LoginMessageEvent
import com.valmeria.fenberen.common.fragment.NavigationFragment

/**
 * Requests an ID token and the email address, which the view model later reads from the account.
 * requireActivity throws unless the fragment is attached to an activity.
 */
private fun createGoogleSignInClient(fragment: SocialLoginFragment<*>): GoogleSignInClient {
    val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken("GOOGLE_SERVER_CLIENT_ID")
        .requestEmail()
        .build()
    return GoogleSignIn.getClient(fragment.requireActivity(), options)
}

/**
 *
 * A common base class for any views which support logging in via social networks (currently Google/Facebook)
 *
 */
abstract class SocialLoginFragment<T : ViewDataBinding> : NavigationFragment<T>() {

    /**
     * Created together with the fragment and shared by the callback registration and
     * onActivityResult; without the forwarding there, the Facebook callback would never run.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    /**
     * Lazy, so the client is built only on the first click or event, once the fragment has an
     * activity.
     */
    private val googleSignInClient by lazy {
        createGoogleSignInClient(this)
    }

    /**
     * Assigned in setupSocialFragment; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var socialLoginViewModel: SocialLoginViewModel

    fun setupSocialFragment(socialLoginViewModel: SocialLoginViewModel, googleSignIn: SignInButton, facebookButton: LoginButton) {
        this.socialLoginViewModel = socialLoginViewModel
        // Uses the fragment as lifecycle owner, so events are delivered only while the fragment is
        // active.
        socialLoginViewModel.loginMessageEvent.observe(this, Observer { onLoginMessageEvent(it) })
        setupGoogleButton(googleSignIn)
        setupFacebookButton(facebookButton)
    }

    private fun setupGoogleButton(googleSignIn: SignInButton) {
        googleSignIn.setStyle(1, 1)
        googleSignIn.setOnClickListener { onGoogleButtonClick(it) }
    }

    private fun setupFacebookButton(facebookButton: LoginButton) {
        facebookButton.setPermissions(SocialLoginViewModel.EMAIL_PERMISSION)
        facebookButton.setFragment(this)
        facebookButton.setOnClickListener { onFacebookButtonClick(it) }

        val callbackManager = this.callbackManager
        val callback = object : FacebookCallback<LoginResult> {

            override fun onSuccess(loginResult: LoginResult) {
                // The token string is read before logOut, so it is still available for the server
                // login after the Facebook session is cleared.
                val hasPermission = loginResult.accessToken.permissions.contains(SocialLoginViewModel.EMAIL_PERMISSION)
                val accessToken = loginResult.accessToken.token
                LoginManager.getInstance().logOut()
                // A user who declined the email permission is asked to retry instead of being
                // logged in without it.
                if (!hasPermission) {
                    val builder = AlertDialog.Builder(context!!)
                    builder.setTitle(R.string.login_dialog_facebook_need_email_permission_title)
                    builder.setMessage(R.string.login_dialog_facebook_need_email_permission_message)
                    // OK asks again for the email permission only; Cancel and an outside tap both
                    // return the loading state to Done.
                    builder.setPositiveButton(R.string.OK) { dialog, which -> retryFacebookLoginWithEmail(dialog, which) }
                    builder.setNegativeButton(R.string.Cancel) { dialog, which -> cancelFacebookLoginDialog(dialog, which) }
                    //force Cancel if clicked out
                    builder.setOnDismissListener { onMissingEmailDialogDismiss(it) }

                    builder.create().show()
                } else {
                    socialLoginViewModel.loginWithFacebook(context!!, accessToken)
                }
            }

            override fun onCancel() {
                cancelFacebookLogin()
            }

            override fun onError(error: FacebookException) {
                // Clears any partial session, ends the loading state and logs the error.
                LoginManager.getInstance().logOut()
                cancelFacebookLogin()
                Log.e("LoginFragment", "Facebook login exception:", error)
            }
        }

        // Registers the callback on the button's login manager, under the button's request code,
        // so results forwarded in onActivityResult reach it. The first callback manager attached
        // to the button wins.
        facebookButton.registerCallback(callbackManager, callback)
    }

    /**
     * super runs first, then the Facebook callback manager, then the Google branch; a cancelled
     * Google sign-in does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)
        // For example, RESULT_OK with an account extra gives a successful result, while data with
        // only a failure status keeps that status.
        if (requestCode == SocialLoginViewModel.RC_SIGN_IN && resultCode != Activity.RESULT_CANCELED) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            val signInResult = if (data == null) {
                // No data means a failed result with an internal error status. With data but no
                // account, the returned status is used, or the internal error when it is missing too.
                GoogleSignInResult(null, Status.RESULT_INTERNAL_ERROR)
            } else {
                val resultStatus = data.getParcelableExtra<Status>("googleSignInStatus")
                val resultAccount = data.getParcelableExtra<GoogleSignInAccount>("googleSignInAccount")
                if (resultAccount == null) {
                    GoogleSignInResult(null, resultStatus ?: Status.RESULT_INTERNAL_ERROR)
                } else {
                    GoogleSignInResult(resultAccount, Status.RESULT_SUCCESS)
                }
            }
            val status = signInResult.status
            val account = signInResult.signInAccount
            // The status is wrapped in ApiException so that loginWithGoogle's getResult rethrows
            // it and reports ERROR.
            val task: Task<GoogleSignInAccount> =
                if (status.isSuccess && account != null) Tasks.forResult(account) else Tasks.forException(ApiException(status))
            socialLoginViewModel.loginWithGoogle(requireContext(), task)
        }
    }

    /**
     * By the time SUCCESS is posted, loginWithGoogle has already read the ID token, so signing out
     * here does not stop the server login.
     */
    private fun handleLoginMessageEvent(data: LoginMessageEvent) {
        when (data) {
            LoginMessageEvent.ERROR -> {
                val builder = AlertDialog.Builder(context!!)
                builder.setTitle(R.string.login_dialog_social_error_title)
                builder.setMessage(R.string.login_dialog_social_error_message)
                builder.setNegativeButton(R.string.OK) { d, i -> dismissLoginErrorDialog(d, i) }
                builder.create().show()
            }
            LoginMessageEvent.SUCCESS -> {
            }
        }
        googleSignInClient.signOut()
    }

    /**
     * The result returns to onActivityResult under RC_SIGN_IN.
     */
    private fun onGoogleButtonClick(view: View) {
        // The library picks the sign-in intent that fits the device.
        val signInIntent = googleSignInClient.signInIntent
        startActivityForResult(signInIntent, SocialLoginViewModel.RC_SIGN_IN)
    }

    private fun onFacebookButtonClick(view: View) {
        // Shows loading for the Facebook flow; onCancel, onError and the missing-email dialog set
        // it back to Done.
        socialLoginViewModel.setFacebookLoginState(true)
    }

    private fun retryFacebookLoginWithEmail(@Suppress("UNUSED_PARAMETER") dialog: DialogInterface, @Suppress("UNUSED_PARAMETER") which: Int) {
        // Starts a new login from this fragment that asks only for email, so the user is asked
        // again for the permission they declined.
        val manager = LoginManager.getInstance()
        val permissions = listOf(SocialLoginViewModel.EMAIL_PERMISSION)
        manager.logInWithReadPermissions(this, permissions)
    }

    private fun cancelFacebookLogin() {
        socialLoginViewModel.setFacebookLoginState(false)
    }

    /**
     * Runs whenever the dialog closes, including after either of its buttons is clicked.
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

    /**
     * Observer entry point; it only delegates to handleLoginMessageEvent.
     */
    private fun onLoginMessageEvent(data: LoginMessageEvent) {
        handleLoginMessageEvent(data)
    }
}
