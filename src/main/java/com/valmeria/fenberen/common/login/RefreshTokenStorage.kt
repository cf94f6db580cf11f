/*
 * Holds the refresh token and session id in memory and mirrors them into a private
 * SharedPreferences file. Every public member is synchronized on the object. init loads the saved
 * values and keeps the Application. updateToken and removeToken then change both values together
 * and write them back.
 */
package com.valmeria.fenberen.common.login

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.valmeria.client.login.model.TokenResponse

object RefreshTokenStorage {

    private const val USER_LOGIN_STATE_KEY = "user_state"
    private const val REFRESH_TOKEN = "RefreshToken"
    private const val SESSION_ID = "SessionId"

    /**
     * Stays null until init runs. Until then saveData writes nothing, so changes live only in
     * memory.
     */
    private var app: Application? = null

    private var token: String? = null
    private var session: String? = null

    @Synchronized
    fun init(application: Application) {
        app = application
        val preferences: SharedPreferences =
            application.getSharedPreferences(USER_LOGIN_STATE_KEY, Context.MODE_PRIVATE)
        token = preferences.getString(REFRESH_TOKEN, null)
        session = preferences.getString(SESSION_ID, null)
    }

    @Synchronized
    fun updateToken(tokenResponse: TokenResponse, sessionId: String) {
        token = tokenResponse.refreshToken
        session = sessionId
        saveData()
    }

    private fun saveData() {
        app?.let {
            val editor: SharedPreferences.Editor =
                it.getSharedPreferences(USER_LOGIN_STATE_KEY, Context.MODE_PRIVATE).edit()
            editor.putString(REFRESH_TOKEN, token)
            editor.putString(SESSION_ID, session)
            // apply writes to disk asynchronously. A null value passed to putString removes that
            // key, which is how removeToken clears the file.
            editor.apply()
        }
    }

    @Synchronized
    fun removeToken() {
        token = null
        session = null
        saveData()
    }

    val refreshToken: String?
        @Synchronized
        get() = token

    val sessionId: String?
        @Synchronized
        get() = session
}
