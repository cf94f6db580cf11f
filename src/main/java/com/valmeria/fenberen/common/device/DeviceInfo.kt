/*
 * Provides a device identifier that persists across launches. init loads it from private shared
 * preferences, or on first run generates a random UUID and stores it. init must run before id is
 * read.
 */
package com.valmeria.fenberen.common.device

import android.app.Application
import android.content.Context
import java.util.UUID

object DeviceInfo {
    private const val USER_SETTINGS_KEY = "user_info"
    private const val DEVICE_ID_KEY = "DeviceId"

    private var deviceId: String? = null

    val id: String
        get() = deviceId!!

    fun init(app: Application) {
        if (deviceId == null) {
            val sp = app.getSharedPreferences(USER_SETTINGS_KEY, Context.MODE_PRIVATE)
            deviceId = sp.getString(DEVICE_ID_KEY, null)
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString()
                val e = sp.edit()
                e.putString(DEVICE_ID_KEY, deviceId)
                // apply writes in the background, but the in-memory value is already set, so id
                // can be read at once.
                e.apply()
            }
        }
    }
}
