/*
 * Supplies the Cast framework's configuration for casting sessions. getCastOptions builds the
 * notification options first, nests them inside the media options, and then nests those inside the
 * final cast options, so each builder must be finished before the next one uses it. The
 * compact-view layout is checked before it is applied, so a bad index fails with
 * IllegalArgumentException when the options are requested.
 */
package com.fenberen.handheld.fragment.showscreen.player

import android.content.Context
import com.google.android.gms.cast.LaunchOptions
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.fenberen.handheld.component.ExpandedControlsActivity

class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        val buttonActions = arrayListOf(
            "com.google.android.gms.cast.framework.action.REWIND",
            "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
            "com.google.android.gms.cast.framework.action.FORWARD",
            "com.google.android.gms.cast.framework.action.STOP_CASTING"
        )
        // Indices point into buttonActions: 1, 2 and 3 pick toggle playback, forward and stop
        // casting for the compact view, so rewind appears only in the expanded notification.
        val compatButtonActionsIndices = intArrayOf(1, 2, 3)
        val notificationOptionsBuilder = NotificationOptions.Builder()

        // Compact-view actions must be a subset of the notification actions
        val actionCount = buttonActions.size
        // Here there are 3 compact indices and 4 actions, so this passes; 5 indices would throw.
        if (compatButtonActionsIndices.size > actionCount) {
            throw IllegalArgumentException(
                "Invalid number of compat actions: ${compatButtonActionsIndices.size} > $actionCount."
            )
        }
        for (i in 0 until compatButtonActionsIndices.size) {
            val index = compatButtonActionsIndices[i]
            // Each index must lie in [0, 3] for these four actions; an index of 4 or -1 would
            // throw.
            if (index < 0 || index >= actionCount) {
                throw IllegalArgumentException(
                    "Index $index in compatActionIndices out of range: [0, ${actionCount - 1}]"
                )
            }
        }
        // Copies are passed, so the builder does not share the local list and array.
        notificationOptionsBuilder.setActions(ArrayList(buttonActions), compatButtonActionsIndices.copyOf())
        // The rewind and forward actions jump 30 seconds.
        notificationOptionsBuilder.setSkipStepMs(30_000L)
        notificationOptionsBuilder.setTargetActivityClassName(ExpandedControlsActivity::class.qualifiedName!!)
        val notificationOptions: NotificationOptions = notificationOptionsBuilder.build()

        val mediaOptions = CastMediaOptions.Builder()
            .setMediaIntentReceiverClassName("com.google.android.gms.cast.framework.media.MediaIntentReceiver")
            .setExpandedControllerActivityClassName(ExpandedControlsActivity::class.qualifiedName!!)
            .setNotificationOptions(notificationOptions)
            .setMediaSessionEnabled(true)
            .build()

        // The list is empty, so no custom message namespaces are declared.
        val supportedNamespaces = ArrayList<String>()
        val launchOptions = LaunchOptions()
        return CastOptions.Builder()
            .setReceiverApplicationId("YOUR_RECEIVER_APP_ID")
            .setSupportedNamespaces(supportedNamespaces)
            .setStopReceiverApplicationWhenEndingSession(true)
            .setLaunchOptions(launchOptions)
            .setEnableReconnectionService(true)
            .setCastMediaOptions(mediaOptions)
            .setResumeSavedSession(true)
            .setVolumeDeltaBeforeIceCreamSandwich(0.05)
            .build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        // Returning null means no additional session providers are offered.
        return null
    }

}
