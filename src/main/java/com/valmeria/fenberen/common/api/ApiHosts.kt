package com.valmeria.fenberen.common.api

import android.content.Context
import com.fenberen.handheld.R

/**
 * Base URLs of the SVOD and login APIs, read from the string resources svod_base_url and
 * login_base_url. init must run (with the Application) before VideoService.initClientId or
 * LoginService is used.
 */
object ApiHosts {
    lateinit var svodBaseUrl: String
        private set
    lateinit var loginBaseUrl: String
        private set

    fun init(context: Context) {
        svodBaseUrl = context.getString(R.string.svod_base_url)
        loginBaseUrl = context.getString(R.string.login_base_url)
    }
}
