/*
 * Carries the one required asset id for the compilation show screen, and converts it to and from a
 * Bundle or a SavedStateHandle under the key "assetId". The two from methods throw
 * IllegalArgumentException when the key is absent or holds null, so a built instance always has a
 * non-null id. The two to methods write the same key, so a value written by toBundle reads back
 * unchanged through fromBundle.
 */
package com.fenberen.handheld.fragment.showscreen

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ShowScreenCompilationFragmentArgs(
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
        fun fromBundle(bundle: Bundle): ShowScreenCompilationFragmentArgs {
            // The bundle's class loader is set to this class's loader before any value is read
            // from it.
            bundle.classLoader = ShowScreenCompilationFragmentArgs::class.java.classLoader
            val __assetId : String?
            if (bundle.containsKey("assetId")) {
                __assetId = bundle.getString("assetId")
                if (__assetId == null) {
                    throw IllegalArgumentException("Argument \"assetId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"assetId\" is missing and does not have an android:defaultValue")
            }
            return ShowScreenCompilationFragmentArgs(__assetId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ShowScreenCompilationFragmentArgs {
            // Uses the same key and the same two checks as fromBundle, but reads the value from a
            // SavedStateHandle instead of a Bundle.
            val __assetId : String?
            if (savedStateHandle.contains("assetId")) {
                __assetId = savedStateHandle["assetId"]
                if (__assetId == null) {
                    throw IllegalArgumentException("Argument \"assetId\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"assetId\" is missing and does not have an android:defaultValue")
            }
            return ShowScreenCompilationFragmentArgs(__assetId)
        }
    }
}
