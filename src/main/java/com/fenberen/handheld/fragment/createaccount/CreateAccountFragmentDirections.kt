/*
 * Builds the NavDirections used to leave the create-account screen. A companion factory exists for
 * each action. The subscription, privacy-policy and terms actions carry no arguments. The
 * communication action wraps a Destination in a data class, which writes it into the argument
 * Bundle under the key "destination".
 */
package com.fenberen.handheld.fragment.createaccount

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fenberen.handheld.R
import com.fenberen.handheld.fragment.communication.Destination
import java.io.Serializable

class CreateAccountFragmentDirections private constructor() {
  data class ActionCreateAccountToCommunication(
    val destination: Destination = Destination.SUBSCRIPTION
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_createAccount_to_communication

    override fun getArguments(): Bundle {
        val result = Bundle()
        // A Bundle accepts only Parcelable or Serializable objects, so the Destination class is
        // checked in that order. If it is neither, the Bundle is returned with no "destination"
        // entry.
        if (Parcelable::class.java.isAssignableFrom(Destination::class.java)) {
          result.putParcelable("destination", this.destination as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Destination::class.java)) {
          result.putSerializable("destination", this.destination as Serializable)
        }
        return result
      }
  }

  companion object {
    fun actionCreateAccountToSubscription(): NavDirections =
        ActionOnlyNavDirections(R.id.action_createAccount_to_subscription)

    fun actionCreateAccountToCommunication(destination: Destination = Destination.SUBSCRIPTION):
        NavDirections = ActionCreateAccountToCommunication(destination)

    fun actionCreateFragmentToPrivacyPolicyFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_createFragment_to_privacyPolicyFragment)

    fun actionCreateFragmentToTermsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_createFragment_to_termsFragment)
  }
}
