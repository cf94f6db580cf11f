/*
 * Carries the single destination argument for the communication screen and converts it to and from
 * a Bundle or SavedStateHandle under the key "destination". Destination is an enum, so it is not
 * Parcelable but is Serializable through java.lang.Enum, and every write and read therefore takes
 * the Serializable path. A missing key yields SUBSCRIPTION, while a key that is present but holds
 * null is rejected.
 */
package com.fenberen.handheld.fragment.communication

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable

data class CommunicationFragmentArgs(
    val destination: Destination = Destination.SUBSCRIPTION
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // For the enum this check is false, so the else branch stores the value with
        // putSerializable.
        if (Parcelable::class.java.isAssignableFrom(Destination::class.java)) {
            result.putParcelable("destination", this.destination as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Destination::class.java)) {
            result.putSerializable("destination", this.destination as Serializable)
        }
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        // Same branching as toBundle, written into a fresh handle instead of a Bundle.
        if (Parcelable::class.java.isAssignableFrom(Destination::class.java)) {
            result.set("destination", this.destination as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Destination::class.java)) {
            result.set("destination", this.destination as Serializable)
        }
        return result
    }

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): CommunicationFragmentArgs {
            // Set before reading so the stored enum value is deserialized with a class loader that
            // can find Destination.
            bundle.classLoader = CommunicationFragmentArgs::class.java.classLoader
            val __destination : Destination?
            if (bundle.containsKey("destination")) {
                if (Parcelable::class.java.isAssignableFrom(Destination::class.java) ||
                        Serializable::class.java.isAssignableFrom(Destination::class.java)) {
                    // Cast back to Destination; a present key holding null fails right after.
                    __destination = bundle.get("destination") as Destination?
                    if (__destination == null) {
                        throw IllegalArgumentException("Argument \"destination\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    // Unreachable for an enum, which passes the Serializable check above.
                    throw UnsupportedOperationException(Destination::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // An absent key gets the same default as the constructor, so an empty bundle gives
                // CommunicationFragmentArgs(SUBSCRIPTION).
                __destination = Destination.SUBSCRIPTION
            }
            return CommunicationFragmentArgs(__destination)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                CommunicationFragmentArgs {
            val __destination : Destination?
            if (savedStateHandle.contains("destination")) {
                if (Parcelable::class.java.isAssignableFrom(Destination::class.java) ||
                        Serializable::class.java.isAssignableFrom(Destination::class.java)) {
                    // Unlike fromBundle, no class loader is set here; the value is read typed
                    // straight from the handle.
                    __destination = savedStateHandle.get<Destination?>("destination")
                    if (__destination == null) {
                        throw IllegalArgumentException("Argument \"destination\" is marked as non-null but was passed a null value")
                    }
                } else {
                    throw UnsupportedOperationException(Destination::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __destination = Destination.SUBSCRIPTION
            }
            return CommunicationFragmentArgs(__destination)
        }
    }
}
