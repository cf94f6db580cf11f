/*
 * Navigation directions for leaving the splash screen. One action goes to the communication screen
 * and carries a Destination argument. The other goes to the main screen with no arguments. The
 * companion functions build these NavDirections for the view model to navigate with.
 */
package com.fenberen.handheld.fragment.splash

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fenberen.handheld.R
import com.fenberen.handheld.fragment.communication.Destination
import java.io.Serializable

class SplashFragmentDirections private constructor() {

    /**
     * With no argument given, the destination is SUBSCRIPTION. SplashViewModel passes MAIN.
     */
    data class ActionSplashToCommunication(val destination: Destination = Destination.SUBSCRIPTION) :
        NavDirections {
        override fun getActionId(): Int = R.id.action_splash_to_communication

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
                val result = Bundle()
                // The destination is stored under the key "destination", using the Bundle method
                // that matches how Destination can be written. If Destination is neither
                // Parcelable nor Serializable, the bundle is returned empty.
                if (Parcelable::class.java.isAssignableFrom(Destination::class.java))
                    result.putParcelable("destination", this.destination as Parcelable)
                else if (Serializable::class.java.isAssignableFrom(Destination::class.java))
                    result.putSerializable("destination", this.destination as Serializable)
                return result
            }
    }

    companion object {
        fun actionSplashToCommunication(destination: Destination = Destination.SUBSCRIPTION): NavDirections =
            ActionSplashToCommunication(destination)

        fun actionSplashToMain(): NavDirections = ActionOnlyNavDirections(R.id.action_splash_to_main)
    }
}
