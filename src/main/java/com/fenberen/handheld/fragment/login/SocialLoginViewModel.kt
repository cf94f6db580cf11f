package com.fenberen.handheld.fragment.login

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.valmeria.fenberen.common.component.SingleLiveEvent
import com.valmeria.fenberen.common.exception.HttpResponseException
import com.valmeria.fenberen.common.fragment.LoadingInterface
import com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState
import com.valmeria.fenberen.common.fragment.NavigationModel
import com.valmeria.fenberen.common.login.UserPasswordLogin

import com.google.android.gms.common.api.ApiException
import kotlinx.coroutines.Deferred

/**
 *
 * A common base view model for a user who logs in with Google/Facebook (e.g. unifying the handling of the login result messages)
 *
 */
abstract class SocialLoginViewModel(private val logTag: String) : NavigationModel(), LoadingInterface {

    /**
     * SUCCESS means the Google sign-in itself worked, not that the backend login did.
     */
    enum class LoginMessageEvent {
        ERROR,
        SUCCESS
    }

    companion object {
        /**
         * Request code for the Google sign-in activity, matched in the fragment's
         * onActivityResult.
         */
        const val RC_SIGN_IN = 0

        /**
         * Requested on the Facebook button and checked in the granted permissions after login.
         */
        const val EMAIL_PERMISSION = "email"
    }

    val userPasswordLogin by lazy { UserPasswordLogin() }

    /**
     * postValue works from any thread. Values posted before the main thread runs collapse to the
     * last one.
     */
    val state = MutableLiveData(LoadingState.Done)

    override val loadingState: LiveData<LoadingState>
        get() = state

    abstract fun getErrorStringIdFor401() : Int

    val errorMessage = MutableLiveData<String>()

    abstract fun onLoginCompleted()

    // Nothing to reload
    override fun reloadData() {
    }

    /**
     * A 401 HttpResponseException yields a message from
     * getErrorStringIdFor401 instead of an ERROR event. In every outcome the state returns to
     * Done.
     */
    fun getAccessToken(context: Context, task: Deferred<*>) {
        state.postValue(LoadingState.Loading)
        task.invokeOnCompletion { _ ->
            try {
                task.getCompleted()
                onLoginCompleted()
            } catch (ex: Exception) {
                if (ex is HttpResponseException && ex.code == 401) {
                    errorMessage.postValue(context.getString(getErrorStringIdFor401()))
                } else {
                    Log.e(logTag, "getAccessToken failed", ex)
                    loginMessageEvent.postValue(LoginMessageEvent.ERROR)
                }
            }
            state.postValue(LoadingState.Done)
        }
    }

    fun loginWithFacebook(context: Context, token: String) {
        getAccessToken(context, userPasswordLogin.loginWithFacebookAsync(token))
    }

    val loginMessageEvent = SingleLiveEvent<LoginMessageEvent>()

    /**
     * Login via Google
     */
    fun loginWithGoogle(context: Context, signInTask: Task<GoogleSignInAccount>) {
        state.postValue(LoadingState.Loading)
        try {
            // A failed task throws ApiException here, which ends in an ERROR event and the Done state.
            val account = signInTask.getResult(ApiException::class.java)
            val idToken = account!!.idToken

            // Signed in successfully
            loginMessageEvent.postValue(LoginMessageEvent.SUCCESS)

            getAccessToken(context, userPasswordLogin.loginGoogleAsync(idToken!!))
        } catch (e2: ApiException) {
            loginMessageEvent.postValue(LoginMessageEvent.ERROR)

            // The API was unable to sign the user in.
            Log.e(logTag, "signInResult:failed code=" + e2.statusCode)
            state.postValue(LoadingState.Done)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels any pending login once the view model is cleared.
        userPasswordLogin.cancel()
    }

    /**
     * Covers the gap between the Facebook button click and its callback.
     */
    fun setFacebookLoginState(loading: Boolean) {
        state.postValue(if (loading) LoadingState.Loading else LoadingState.Done)
    }

}
