package com.valmeria.fenberen.common.login

import com.valmeria.client.login.model.LoginResponse
import com.valmeria.fenberen.common.api.LoginService
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.device.DeviceInfo
import com.valmeria.fenberen.common.exception.HttpResponseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import retrofit2.Call

/**
 * Signs in through the login API (e-mail and password, a new account, or a Facebook or Google
 * token), trades the sign-in session for OAuth tokens at oauth/token (the session id is the
 * authorization code) and hands both to LoginManager, which stores them and loads the user.
 * A refused request fails the Deferred with an HttpResponseException (401: wrong credentials).
 */
class UserPasswordLogin {

    enum class PasswordResetMessageEvent {
        SUCCESS,
        ERROR,
        INVALID_EMAIL
    }

    private val job = SupervisorJob()

    /** IO dispatcher because every request here blocks on execute(). */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + job)

    fun loginAsync(email: String, password: String): Deferred<Unit> = loginWithAsync {
        LoginService.userApi.userpassLogin(
            email, password, LoginService.languageCode, VideoService.clientId, null, DeviceInfo.id
        )
    }

    fun createAccountAsync(email: String, password: String): Deferred<Unit> = loginWithAsync {
        LoginService.userApi.userpassCreate(
            email, password, LoginService.languageCode, VideoService.clientId, null, DeviceInfo.id, null, null
        )
    }

    fun loginWithFacebookAsync(facebookAccessToken: String): Deferred<Unit> = loginWithAsync {
        LoginService.userApi.facebookLogin(
            facebookAccessToken, LoginService.languageCode, VideoService.clientId, null, null, DeviceInfo.id, null, null
        )
    }

    fun loginGoogleAsync(googleIdToken: String): Deferred<Unit> = loginWithAsync {
        LoginService.userApi.googleLogin(
            googleIdToken, LoginService.languageCode, VideoService.clientId, null, null, DeviceInfo.id, null, null
        )
    }

    /** INVALID_EMAIL when the server knows no account with this e-mail. */
    fun forgotPasswordAsync(email: String): Deferred<PasswordResetMessageEvent> = coroutineScope.async {
        val response = LoginService.userApi
            .forgotPassword(email, VideoService.clientId, null, null, LoginService.languageCode)
            .execute()
        when {
            !response.isSuccessful -> throw HttpResponseException(response)
            response.body()?.exists == false -> PasswordResetMessageEvent.INVALID_EMAIL
            else -> PasswordResetMessageEvent.SUCCESS
        }
    }

    /** Cancels the requests still running; their Deferreds end cancelled. */
    fun cancel() {
        job.cancelChildren()
    }

    private fun loginWithAsync(login: () -> Call<LoginResponse>): Deferred<Unit> = coroutineScope.async {
        val loginResponse = execute(login())
        val tokenResponse = execute(
            LoginService.oauthApi.token(
                GRANT_AUTHORIZATION_CODE, loginResponse.sessionId, null, VideoService.clientId, null
            )
        )
        LoginManager.logonCompletedAsync(tokenResponse, loginResponse).await()
    }

    private fun <T> execute(call: Call<T>): T {
        val response = call.execute()
        if (!response.isSuccessful) {
            throw HttpResponseException(response)
        }
        return response.body()!!
    }

    companion object {
        private const val GRANT_AUTHORIZATION_CODE = "authorization_code"
    }
}
