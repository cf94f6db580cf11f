/*
 * Describes the navigation action from the login screen to the communication screen. Its
 * Destination argument defaults to SUBSCRIPTION and is stored in a Bundle under the key
 * "destination". The class has a private constructor, so callers obtain the action through the
 * companion factory.
 */
package com.fenberen.handheld.fragment.login

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fenberen.handheld.R
import com.fenberen.handheld.fragment.communication.Destination
import java.io.Serializable

class LoginFragmentDirections private constructor() {
  data class ActionLoginToCommunication(val destination: Destination =
      Destination.SUBSCRIPTION) : NavDirections {
    override fun getActionId(): Int = R.id.action_login_to_communication

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The argument is stored as Parcelable if Destination implements Parcelable, otherwise as
      // Serializable. If it implements neither, the returned Bundle is empty.
      if (Parcelable::class.java.isAssignableFrom(Destination::class.java)) {
        result.putParcelable("destination", this.destination as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Destination::class.java)) {
        result.putSerializable("destination", this.destination as Serializable)
      }
      return result
    }
  }

  companion object {
    fun actionLoginToCommunication(destination: Destination = Destination.SUBSCRIPTION):
        NavDirections = ActionLoginToCommunication(destination)
  }
}
