/*
 * Holds the required asset id for the show screen and moves it in and out of a Bundle or a
 * SavedStateHandle under the key "assetId". Reading fails with IllegalArgumentException if the key
 * is missing or its value is null, so every instance has a non-null id. The toBundle and
 * toSavedStateHandle methods write only that one key.
 */
package com.fenberen.handheld.fragment.showscreen

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ShowScreenFragmentArgs(
    val assetId: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("assetId", this.assetId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("assetId", this.assetId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ShowScreenFragmentArgs {
            // The class loader is set on the bundle before getString is called.
            bundle.classLoader = ShowScreenFragmentArgs::class.java.classLoader
            val __assetId : String?
            if (bundle.containsKey("assetId")) {
                __assetId = bundle.getString("assetId")
                if (__assetId == null) {
                    throw IllegalArgumentException("Argument \"assetId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"assetId\" is missing and does not have an android:defaultValue")
            }
            return ShowScreenFragmentArgs(__assetId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ShowScreenFragmentArgs {
            // Applies the same two checks as fromBundle to a SavedStateHandle, for example when
            // the arguments come from a ViewModel's saved state.
            val __assetId : String?
            if (savedStateHandle.contains("assetId")) {
                __assetId = savedStateHandle["assetId"]
                if (__assetId == null) {
                    throw IllegalArgumentException("Argument \"assetId\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"assetId\" is missing and does not have an android:defaultValue")
            }
            return ShowScreenFragmentArgs(__assetId)
        }
    }
}
