/*
 * Holds one process-wide set of SVOD API clients and the current OAuth state. initClientId must
 * run first, because it builds the client provider that every service property and OAuth method
 * reaches through, and it registers this object so new access tokens reach token. Each service is
 * created lazily on first read and then cached. callWithErrorHandling runs a Retrofit call
 * synchronously and turns HTTP errors and exceptions into a logged null.
 */
package com.valmeria.fenberen.common.api

import android.util.Log

import com.valmeria.client.auth.OAuth
import com.valmeria.client.svod.api.BrowsePageApi
import com.valmeria.client.svod.api.ClientAppApi
import com.valmeria.client.svod.api.CompilationApi
import com.valmeria.client.svod.api.CompilationPageApi
import com.valmeria.client.svod.api.ConcertV2Api
import com.valmeria.client.svod.api.ContentApi
import com.valmeria.client.svod.api.ContentPageApi
import com.valmeria.client.svod.api.LogApi
import com.valmeria.client.svod.api.ProfileApi
import com.valmeria.client.svod.api.SearchApi
import com.valmeria.client.svod.api.SubscriptionApi
import com.valmeria.client.svod.api.TrackApi

import org.apache.oltu.oauth2.common.token.BasicOAuthToken

import retrofit2.Call

object VideoService : OAuth.AccessTokenListener {

    // region Providers

    private lateinit var apiClientProvider: SvodApiClientProvider

    /**
     * Like the service properties, this throws UninitializedPropertyAccessException if called
     * before initClientId has set the provider.
     */
    fun disableOAuth() {
        apiClientProvider.disableOAuth()
    }

    fun initClientId(applicationId: String, clientId: String) {
        this.clientId = clientId
        // Services already read keep the clients built from the earlier provider, because each
        // lazy value is computed only once.
        this.apiClientProvider = SvodApiClientProvider(applicationId, clientId)
        // The client can then pass new access tokens through notify into token.
        apiClientProvider.apiClient.registerAccessTokenListener(this)
    }

    // region OAuth

    var clientId = ""
        private set

    var token = ""
        private set


    var languageCode = "en"

    override fun notify(token: BasicOAuthToken) {
        // Only the access token string is kept, and the rest of the OAuth token object is dropped.
        VideoService.token = token.accessToken
    }

    // Keeps the current token when no access token is given
    fun setOAuthToken(refreshToken: String, accessToken: String?) {
        apiClientProvider.setOAuthToken(refreshToken, accessToken)
        token = accessToken ?: token
    }

    /**
     * Blocks on call.execute(). A non-successful response is logged and yields null, as does any
     * thrown exception, so null cannot be told apart from a successful empty body.
     */
    fun <T> callWithErrorHandling(tag: String, call: Call<T>): T? {
        return try {
            val response = call.execute()
            if (!response.isSuccessful) {
                Log.e(tag, response.toString())
                return null
            }
            response.body()

        } catch (e: Exception) {
            Log.e(tag, e.message, e)
            null
        }
    }

    // Services

    val browsePage: BrowsePageApi
            by lazy { apiClientProvider.apiClient.createService(BrowsePageApi::class.java) }
    val clientAppApi: ClientAppApi
            by lazy { apiClientProvider.apiClient.createService(ClientAppApi::class.java) }

    val compilationApi: CompilationApi
            by lazy { apiClientProvider.apiClient.createService(CompilationApi::class.java) }

    val compilationPageApi: CompilationPageApi
            by lazy { apiClientProvider.apiClient.createService(CompilationPageApi::class.java) }

    val concertV2Api: ConcertV2Api
            by lazy { apiClientProvider.apiClient.createService(ConcertV2Api::class.java) }

    val contentApi: ContentApi
            by lazy { apiClientProvider.apiClient.createService(ContentApi::class.java) }
    val contentPage: ContentPageApi
            by lazy { apiClientProvider.apiClient.createService(ContentPageApi::class.java) }
    val logApi: LogApi
            by lazy { apiClientProvider.apiClient.createService(LogApi::class.java) }

    val profileApi: ProfileApi
            by lazy { apiClientProvider.apiClient.createService(ProfileApi::class.java) }

    val searchResults: SearchApi
            by lazy { apiClientProvider.apiClient.createService(SearchApi::class.java) }

    val subscriptionApi: SubscriptionApi
            by lazy { apiClientProvider.apiClient.createService(SubscriptionApi::class.java) }


    val trackApi: TrackApi
            by lazy { apiClientProvider.apiClient.createService(TrackApi::class.java) }
}
