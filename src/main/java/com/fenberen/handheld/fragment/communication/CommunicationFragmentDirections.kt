/*
 * Builds navigation actions without arguments from the communication screen to contact us, main
 * and subscription; the private constructor leaves the companion functions as the only entry
 * points.
 */
package com.fenberen.handheld.fragment.communication

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fenberen.handheld.R

class CommunicationFragmentDirections private constructor() {
    companion object {
        fun actionCommunicationToContactus(): NavDirections = ActionOnlyNavDirections(R.id.actionCommunicationToContactus)

        fun actionCommunicationToMain(): NavDirections = ActionOnlyNavDirections(R.id.actionCommunicationToMain)

        fun actionCommunicationToSubscription(): NavDirections =
                ActionOnlyNavDirections(R.id.actionCommunicationToSubscription)
    }
}
