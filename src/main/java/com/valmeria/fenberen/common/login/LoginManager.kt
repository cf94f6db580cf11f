/*
 * Tracks the login state. At startup it restores a saved refresh token, after logon it applies new
 * tokens, it handles logout, and it reloads the profile user, publishing each result through
 * UserInfoManager. Each *Async method returns a CompletableDeferred that a coroutine on the shared
 * IO scope completes, so the blocking Retrofit execute calls run off the caller's thread. State is
 * shared three ways: loginApiUserInfo is held here, the token and session live in
 * RefreshTokenStorage, and the OAuth setup lives in VideoService. reset clears all three together.
 */
package com.valmeria.fenberen.common.login

import android.app.Application
import android.util.Log
import com.valmeria.client.login.model.LoginResponse
import com.valmeria.client.login.model.TokenResponse
import com.valmeria.client.svod.model.UserInfo
import com.valmeria.fenberen.common.api.LoginService
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.app.AppInfo
import com.valmeria.fenberen.common.device.DeviceInfo
import com.valmeria.fenberen.common.exception.HttpResponseException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apache.oltu.oauth2.common.exception.OAuthProblemException
import retrofit2.Response
import com.valmeria.client.login.model.UserInfo as LoginUserInfo

object LoginManager {

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private const val TAG = "AppInitializer"

    /**
     * The login API user. It is set by logonCompletedAsync and requestLoginUserInfoAsync, cleared
     * by reset, and read by hasLoginFlags.
     */
    var loginApiUserInfo: LoginUserInfo? = null
        private set

    /**
     * If the request fails with OAuthProblemException, either thrown directly or as the cause,
     * reset clears the tokens and OAuth and the request is retried once. The returned user is then
     * fetched without the old credentials. An error from the retry, or any other error, propagates
     * to the caller.
     */
    fun getUserInfo(): UserInfo {
        try {
            return requestUserInfo()
        } catch (e: Exception) {
            val cause: Throwable? = e.cause
            val first =
                e is OAuthProblemException || cause is OAuthProblemException
            if (first) {
                Log.e(
                    TAG, "Error getUserInfo OAuthProblemException, executing log out",
                    e
                )
                reset()
                return requestUserInfo()
            }
            throw e
        }
    }

    /**
     * The server is called only when a non-empty session id is stored. Failures are logged and
     * swallowed, so logoutAsync still goes on to reset the local state.
     */
    fun logoutUser() {
        val sessionId: String? = RefreshTokenStorage.sessionId
        if (!sessionId.isNullOrEmpty()) {
            try {
                LoginService.userApi.logout(sessionId, DeviceInfo.id, VideoService.clientId).execute()
            } catch (e: Exception) {
                Log.e(TAG, "logout failed:" + e.message)
            }
        }
    }

    /**
     * Blocks on a synchronous call. A non-2xx response becomes HttpResponseException, and a
     * successful response with no body throws from the !! operator.
     */
    private fun requestUserInfo(): UserInfo {
        val response = VideoService
            .profileApi
            .getUserInfo(
                VideoService.languageCode,
                AppInfo.version
            )
            .execute()
        if (response.isSuccessful) {
            return response.body()!!
        } else {
            throw HttpResponseException(response)
        }
    }

    fun reset() {
        loginApiUserInfo = null
        VideoService.disableOAuth()
        RefreshTokenStorage.removeToken()
    }

    /**
     * True only when a login user is loaded and its loginFlags map contains the enum name as a
     * key; the value is ignored. For example, AGREEMENTS_APPROVAL_REQUIRED matches the key
     * "AGREEMENTS_APPROVAL_REQUIRED".
     */
    fun hasLoginFlags(flag: LoginFlag): Boolean =
        loginApiUserInfo?.loginFlags?.containsKey(flag.name) == true

    fun updateUserInfoFromServerAsync(): Deferred<Unit> {
        val result = CompletableDeferred<Unit>()
        // Marked on the calling thread before the launch, so observers see the loading state
        // before the request starts.
        UserInfoManager.setLoading()
        coroutineScope.launch {
            try {
                val userInfo: UserInfo = getUserInfo()
                UserInfoManager.setUserInfo(userInfo)
                result.complete(Unit)
            } catch (e: Exception) {
                // On failure UserInfoManager is not updated and stays in the loading state.
                // Callers such as logoutAsync must publish a fallback themselves.
                result.completeExceptionally(e)
            }
        }
        return result
    }

    fun initUserInfoAsync(app: Application): Deferred<Unit> {
        // Storage must be initialised before refreshToken is read, or the saved token is not seen.
        RefreshTokenStorage.init(app)
        UserInfoManager.initTracking(app)
        val token: String? = RefreshTokenStorage.refreshToken
        if (!token.isNullOrEmpty()) {
            // Only the refresh token is known at startup, so the access token is passed as null.
            VideoService.setOAuthToken(token, null)
        }
        return updateUserInfoFromServerAsync()
    }

    fun logonCompletedAsync(tokenResponse: TokenResponse, loginResponse: LoginResponse): Deferred<Unit> {
        // The token and session are persisted before OAuth is switched to them.
        RefreshTokenStorage.updateToken(tokenResponse, loginResponse.sessionId)
        loginApiUserInfo = loginResponse.userInfo
        VideoService.setOAuthToken(tokenResponse.refreshToken, tokenResponse.accessToken)
        return updateUserInfoFromServerAsync()
    }

    fun logoutAsync(): Deferred<Unit> {
        val result = CompletableDeferred<Unit>()
        UserInfoManager.setLoading()
        coroutineScope.launch {
            logoutUser()
            reset()
            // If reloading fails, an empty UserInfo is published so the state leaves loading. The
            // result then completes normally either way.
            updateUserInfoFromServerAsync().invokeOnCompletion { throwable -> // try to load new user, ok to fail
                if (throwable != null) {
                    UserInfoManager.setUserInfo(UserInfo())
                }
                result.complete(Unit)
            }
        }
        return result
    }

    fun requestLoginUserInfoAsync(): Deferred<Unit> {
        val result = CompletableDeferred<Unit>()
        coroutineScope.launch {
            if (RefreshTokenStorage.sessionId != null) {
                try {
                    val response: Response<LoginUserInfo> = LoginService.userApi.get(
                        RefreshTokenStorage.sessionId,
                        LoginService.languageCode,
                        VideoService.clientId
                    )
                        .execute()
                    if (response.isSuccessful) {
                        loginApiUserInfo = response.body()!!
                        result.complete(Unit)
                    } else {
                        result.completeExceptionally(HttpResponseException(response))
                    }
                } catch (e: Exception) {
                    result.completeExceptionally(e)
                }
            } else {
                // Without a session there is no login user, so it is cleared and the call counts
                // as a success.
                loginApiUserInfo = null
                result.complete(Unit)
            }
        }
        return result
    }

}
