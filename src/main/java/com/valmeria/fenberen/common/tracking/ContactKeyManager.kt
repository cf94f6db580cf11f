package com.valmeria.fenberen.common.tracking

import android.util.Log
import com.valmeria.fenberen.common.device.DeviceInfo

/**
 * The contact key that marketing messages are matched with is the device id; logDeviceId writes
 * it to the log once the app has started, so it can be looked up for a device.
 */
class ContactKeyManager {
    fun logDeviceId() {
        Log.i(TAG, "contact key (device id): ${DeviceInfo.id}")
    }

    companion object {
        private const val TAG = "ContactKeyManager"
    }
}
