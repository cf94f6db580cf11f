package com.fenberen.handheld.fragment.showscreen.player

import android.content.Context
import com.google.android.gms.internal.cast.i_2
import com.fenberen.handheld.component.ExpandedControlsActivity
import e3.LaunchOptions
import f3.CastOptions
import g3.CastMediaOptions
import g3.NotificationOptions
import g3.NotificationOptionsBuilder

class CastOptionsProvider {
    fun getCastOptions(context: Context): CastOptions {
        val buttonActions = arrayListOf(
            "com.google.android.gms.cast.framework.action.REWIND",
            "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
            "com.google.android.gms.cast.framework.action.FORWARD",
            "com.google.android.gms.cast.framework.action.STOP_CASTING"
        )
        // Each index points into buttonActions, so 1, 2 and 3 put toggle playback, forward and
        // stop casting in the compact view; every index must lie in [0, 3].
        val compatButtonActionsIndices = intArrayOf(1, 2, 3)
        val notificationOptionsBuilder = NotificationOptionsBuilder()

        // Compact-view actions must be a subset of the notification actions
        val actionCount = buttonActions.size
        // Four actions can fill at most four compact slots, so a longer index list fails here
        // before any index is read.
        if (compatButtonActionsIndices.size > actionCount) {
            throw IllegalArgumentException(
                "Invalid number of compat actions: ${compatButtonActionsIndices.size} > $actionCount."
            )
        }
        // All indices are checked before the builder receives anything, so a bad index leaves it
        // unassigned.
        for (i in 0 until compatButtonActionsIndices.size) {
            val index = compatButtonActionsIndices[i]
            if (index < 0 || index >= actionCount) {
                throw IllegalArgumentException(
                    "Index $index in compatActionIndices out of range: [0, ${actionCount - 1}]"
                )
            }
        }
        // Copies are handed over, so later edits to the local list or array do not reach the built
        // options.
        notificationOptionsBuilder.b = ArrayList(buttonActions)
        notificationOptionsBuilder.c = compatButtonActionsIndices.copyOf()
        notificationOptionsBuilder.q = 30_000L
        // qualifiedName is null only for local or anonymous classes, so !! cannot throw for this
        // named class.
        notificationOptionsBuilder.a = ExpandedControlsActivity::class.qualifiedName!!
        val notificationOptions: NotificationOptions = notificationOptionsBuilder.a()

        NotificationOptionsBuilder().a()
        val mediaOptions = CastMediaOptions(
            "com.google.android.gms.cast.framework.media.MediaIntentReceiver",
            ExpandedControlsActivity::class.qualifiedName!!,
            null,
            notificationOptions,
            false,
            true
        )

        val supportedNamespaces = ArrayList<String>()
        val launchOptions = LaunchOptions()
        val otherEntries = ArrayList<String>()
        // Default media options must be present before the configured ones are used
        if (CastOptions.x == null) {
            throw NullPointerException("use Optional.orNull() instead of Optional.or(null)")
        }
        return CastOptions(
            "YOUR_RECEIVER_APP_ID",
            supportedNamespaces,
            true,
            launchOptions,
            true,
            mediaOptions,
            true,
            0.05000000074505806,
            false,
            false,
            false,
            otherEntries,
            true,
            false,
            CastOptions.v,
            CastOptions.w,
            false,
            false
        )
    }

    fun getAdditionalSessionProviders(context: Context): List<i_2>? {
        return null
    }

}
