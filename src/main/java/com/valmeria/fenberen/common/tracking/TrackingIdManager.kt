package com.valmeria.fenberen.common.tracking

import android.content.Context

/**
 * Keeps the user's tracking id and email for analytics, in the preferences "tracking".
 * A null value removes the stored one (e.g. after logout).
 */
class TrackingIdManager(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun updateTrackingId(uniqueUserTrackingId: String?, email: String?) {
        preferences.edit()
            .putString(TRACKING_ID, uniqueUserTrackingId)
            .putString(EMAIL, email)
            .apply()
    }

    companion object {
        private const val PREFERENCES = "tracking"
        private const val TRACKING_ID = "TrackingId"
        private const val EMAIL = "Email"
    }
}
