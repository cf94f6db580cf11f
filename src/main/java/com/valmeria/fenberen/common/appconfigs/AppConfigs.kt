/*
 * Fetches client configuration from the backend on an IO coroutine and copies selected entries
 * into shared properties that the rest of the app reads. initAppConfigsAsync runs
 * callGetAppConfigs and wraps the result in AppConfigsRetriever. It assigns every property from
 * that wrapper, then completes the returned Deferred. Until that Deferred completes successfully,
 * the lateinit URLs are unset and reading them throws. A failure reaches callers through the
 * Deferred rather than being thrown.
 */
package com.valmeria.fenberen.common.appconfigs

import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.app.AppInfo
import com.valmeria.fenberen.common.exception.HttpResponseException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppConfigs {
    private const val TAG = "AppConfigsManager"
    /**
     * This scope is not tied to any caller's lifecycle.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    var appAnalytics: Map<String, Any> = emptyMap()

    /**
     * Each URL field stays unset until a fetch succeeds. A key missing on the server stores an
     * empty string, not an unset field.
     */
    lateinit var faqUrl: String
    lateinit var helpCenterUrl: String
    lateinit var loginUrl: String
    lateinit var termsUrl: String
    lateinit var privacyUrl: String

    lateinit var welcomeBackgroundUrl: String

    lateinit var termBackgroundUrl: String

    lateinit var aboutBackgroundUrl: String

    lateinit var faqBackgroundUrl: String

    lateinit var accountsettingsBackgroundUrl: String

    lateinit var myFavoritesEmptyListThumbnailUrl: String

    lateinit var myContinueWatchingEmptyListThumbnailUrl: String

    lateinit var myHistoryEmptyListThumbnailUrl: String

    /**
     * Wraps the possibly null server model so every lookup falls back to a default instead of
     * failing.
     */
    class AppConfigsRetriever(private val appConfigs: com.valmeria.client.svod.model.AppConfigs?) {

        // When a key appears more than once, the last entry wins
        fun find(key: String, defaultValue: String): String {
            // A null model and a missing key both yield null here, so find("x", "") returns the
            // empty default.
            val result = appConfigs?.let { model -> model.configs.lastOrNull { it.key == key }?.value }

            return result ?: defaultValue
        }

        fun getAppAnalytics(): Map<String, Any> {
            return appConfigs?.appAnalytics ?: emptyMap()
        }
    }

    /**
     * Calls the backend for the app configs and sets them into the properties
     */
    fun initAppConfigsAsync(): Deferred<Unit> {
        // The caller gets the success or the exception through this object, which is completed by
        // hand inside the launch.
        val request = CompletableDeferred<Unit>()

        coroutineScope.launch {
            try {
                // If the call throws, control jumps to the catch, and none of the properties below
                // are reassigned.
                val appConfigsRetriever = AppConfigsRetriever(callGetAppConfigs())
                appAnalytics = appConfigsRetriever.getAppAnalytics()

                with(appConfigsRetriever) {
                    faqUrl = find("faq-url", "")
                    helpCenterUrl = find("help-center-url", "")
                    termsUrl = find("terms-url", "")
                    privacyUrl = find("privacy-url", "")

                    loginUrl = find("login-url", "")

                    welcomeBackgroundUrl = find("welcome-background-url", "")
                    aboutBackgroundUrl = find("about-background-url", "")
                    faqBackgroundUrl = find("faq-background-url", "")
                    accountsettingsBackgroundUrl = find("accountsettings-background-url", "")
                    termBackgroundUrl = find("terms-background-url", "")

                    myFavoritesEmptyListThumbnailUrl = find("my-favorites-placeholder-thumbnail-url", "")
                    myHistoryEmptyListThumbnailUrl = find("my-history-placeholder-thumbnail-url", "")
                    myContinueWatchingEmptyListThumbnailUrl = find("my-continue-watching-placeholder-thumbnail-url", "")
                }

                // Completes only after every property above is assigned, so a caller that awaits
                // sees them all set.
                request.complete(Unit)
            } catch (e: Exception) {
                request.completeExceptionally(e)
            }
        }

        return request
    }

    /**
     * Requests client app config information from the server and then returns them
     * @return AppConfigs from the back end. In case of a non success http code, it throws an HttpResponseException
     */
    private fun callGetAppConfigs(): com.valmeria.client.svod.model.AppConfigs {
        // AppInfo.version is null unless AppInfo.init ran first.
        val clientConfigsCall = VideoService.clientAppApi.getClientAppConfig(
            VideoService.languageCode,
            AppInfo.version
        )

        val response = clientConfigsCall.execute()

        // A success status with a null body is also treated as a failure and raised as
        // HttpResponseException.
        if (!response.isSuccessful || response.body() == null) {
            throw HttpResponseException(response)
        }

        return response.body()!!
    }
}
