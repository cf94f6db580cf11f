/*
 * Holds one Retrofit instance for the login host, built lazily on first access, and the three
 * service proxies made from it, each also lazy. The base URL is read at that first access, so
 * ApiHosts.init must already have run.
 */
package com.valmeria.fenberen.common.api

import com.valmeria.client.login.api.MarketingApi
import com.valmeria.client.login.api.OauthApi
import com.valmeria.client.login.api.UserApi
import com.valmeria.fenberen.common.util.g
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The login API services (form-encoded requests, no OAuth), built on first use from
 * ApiHosts.loginBaseUrl.
 */
object LoginService {

    /**
     * Global and mutable; the login calls pass it as their language argument, so set it before
     * they send.
     */
    var languageCode = "en"

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(ApiHosts.loginBaseUrl)
            .addConverterFactory(GsonConverterFactory.create(g))
            .build()
    }

    val userApi: UserApi by lazy { retrofit.create(UserApi::class.java) }

    val marketingApi: MarketingApi by lazy { retrofit.create(MarketingApi::class.java) }

    val oauthApi: OauthApi by lazy { retrofit.create(OauthApi::class.java) }
}
