/*
 * Runs two blocking access-code calls, activating a code for the logged-in user and looking up a
 * code's details, in coroutines on a shared IO scope. Each method hands back a CompletableDeferred
 * that the launched job completes later. Non-successful HTTP responses become
 * HttpResponseException, and thrown exceptions are logged, so callers see either kind of failure
 * only when they await.
 */
package com.valmeria.fenberen.common.accesscode

import android.util.Log
import com.valmeria.client.accesscode.model.AccessCode
import com.valmeria.fenberen.common.api.AccessCodeService
import com.valmeria.fenberen.common.exception.HttpResponseException
import com.valmeria.fenberen.common.login.LoginManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AccessCodeManager {
    private const val TAG = "AccessCodeManager"

    /**
     * Shared by both methods and never cancelled here; the IO dispatcher fits the blocking
     * execute() calls.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    fun activateAccessCodeAsync(accessCode: String): Deferred<AccessCode?> {
        val request: CompletableDeferred<AccessCode?> = CompletableDeferred()
        coroutineScope.launch {
            try {
                // Without a login there is no loginId to send, so activation is skipped and the
                // result is null rather than an error.
                if (LoginManager.getLoginApiUserInfo() != null) {
                    val response = AccessCodeService.getAccessCodeApi().activate(accessCode,
                        LoginManager.getLoginApiUserInfo()!!.loginId).execute()
                    if (response.isSuccessful) {
                        // A successful response with no body throws here, and the catch below
                        // turns that into an exceptional completion.
                        request.complete(response.body()!!)
                    } else {
                        request.completeExceptionally(HttpResponseException(response))
                    }
                } else
                {
                    // Not logged in: complete without an access code
                    request.complete(null)
                }
            } catch (e: Exception) {
                Log.e(TAG, "activate access code failed: " + e.message)
                request.completeExceptionally(e)
            }
        }
        // Returned before the request runs, so callers must await it to get the result or the
        // failure.
        return request
    }

    fun getAccessCodeInfoAsync(accessCode: String): Deferred<AccessCode?> {
        val request: CompletableDeferred<AccessCode?> = CompletableDeferred()
        coroutineScope.launch {
            try {
                // Unlike activation, this lookup sends no loginId, so it does not check login
                // first.
                val response = AccessCodeService.getAccessCodeApi().get(accessCode).execute()
                if (response.isSuccessful) {
                    request.complete(response.body()!!)
                } else {
                    request.completeExceptionally(HttpResponseException(response))
                }
            } catch (e: Exception) {
                Log.e(TAG, "get access code failed: " + e.message)
                request.completeExceptionally(e)
            }
        }
        return request
    }
}
