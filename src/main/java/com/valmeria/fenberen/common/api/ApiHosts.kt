package com.valmeria.fenberen.common.api

import android.content.Context
import com.fenberen.handheld.R

/**
 * Base URLs of the SVOD and login APIs, read from the string resources svod_base_url and
 * login_base_url; the system properties fenberen.svod_base_url and fenberen.login_base_url, when
 * set (the start command points them at its stand-in server), take their place. init must run
 * (with the Application) before VideoService.initClientId or LoginService is used.
 */
object ApiHosts {
    lateinit var svodBaseUrl: String
        private set
    lateinit var loginBaseUrl: String
        private set

    fun init(context: Context) {
        svodBaseUrl = System.getProperty("fenberen.svod_base_url") ?: context.getString(R.string.svod_base_url)
        loginBaseUrl = System.getProperty("fenberen.login_base_url") ?: context.getString(R.string.login_base_url)
    }
}
