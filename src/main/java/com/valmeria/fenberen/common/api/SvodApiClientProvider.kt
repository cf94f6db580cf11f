package com.valmeria.fenberen.common.api

import com.valmeria.client.ApiClient
import com.valmeria.client.auth.OAuth
import com.valmeria.fenberen.common.util.g

/**
 * The SVOD API client. Its access tokens come from the login API's oauth/token endpoint, using
 * the refresh token that setOAuthToken stores; without one, requests go out anonymous.
 */
class SvodApiClientProvider(val applicationId: String, clientId: String) {

    private val oauth = OAuth(ApiHosts.loginBaseUrl + "oauth/token", clientId)

    val apiClient = ApiClient(ApiHosts.svodBaseUrl, oauth, g)

    /** A null access token is fetched with the refresh token on the next request. */
    fun setOAuthToken(refreshToken: String, accessToken: String?) {
        oauth.setTokens(refreshToken, accessToken)
    }

    fun disableOAuth() {
        oauth.setTokens(null, null)
    }
}
