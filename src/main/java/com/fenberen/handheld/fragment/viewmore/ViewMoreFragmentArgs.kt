/*
 * Holds the four navigation arguments for the view-more screen and converts them to and from a
 * Bundle or a SavedStateHandle under the keys pageId, sectionId, sortField and sortOrder. The
 * to-methods write every value they can store. The from-methods validate what they read: sectionId
 * must be present and non-null. The other three arguments fall back to homepage,
 * SortField.RECOMMENDED and SortOrder.NORMAL only when their key is absent. A key that is present
 * but holds null is rejected with IllegalArgumentException.
 */
package com.fenberen.handheld.fragment.viewmore

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.valmeria.client.svod.model.SortField
import com.valmeria.client.svod.model.SortOrder
import java.io.Serializable

/**
 * sectionId is the one argument without a default; for example ViewMoreFragmentArgs("abc") gives
 * pageId homepage, sort RECOMMENDED and order NORMAL.
 */
data class ViewMoreFragmentArgs(
  val sectionId: String,
  val pageId: String = "homepage",
  val sortField: SortField = SortField.RECOMMENDED,
  val sortOrder: SortOrder = SortOrder.NORMAL
) : NavArgs {
  /**
   * Each sort value is stored as Parcelable when its class implements that, otherwise as
   * Serializable; if its class is neither, the key is left out and fromBundle later reads the
   * default.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("pageId", this.pageId)
    result.putString("sectionId", this.sectionId)
    if (Parcelable::class.java.isAssignableFrom(SortField::class.java)) {
      result.putParcelable("sortField", this.sortField as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(SortField::class.java)) {
      result.putSerializable("sortField", this.sortField as Serializable)
    }
    if (Parcelable::class.java.isAssignableFrom(SortOrder::class.java)) {
      result.putParcelable("sortOrder", this.sortOrder as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(SortOrder::class.java)) {
      result.putSerializable("sortOrder", this.sortOrder as Serializable)
    }
    return result
  }

  /**
   * Uses the same keys and the same Parcelable-before-Serializable choice as toBundle, so
   * fromSavedStateHandle reads back exactly what this writes.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("pageId", this.pageId)
    result.set("sectionId", this.sectionId)
    if (Parcelable::class.java.isAssignableFrom(SortField::class.java)) {
      result.set("sortField", this.sortField as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(SortField::class.java)) {
      result.set("sortField", this.sortField as Serializable)
    }
    if (Parcelable::class.java.isAssignableFrom(SortOrder::class.java)) {
      result.set("sortOrder", this.sortOrder as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(SortOrder::class.java)) {
      result.set("sortOrder", this.sortOrder as Serializable)
    }
    return result
  }

  companion object {
    /**
     * Reads each key in turn; a missing sectionId, or any key present with a null value, throws
     * IllegalArgumentException instead of producing an instance.
     */
    @JvmStatic
    fun fromBundle(bundle: Bundle): ViewMoreFragmentArgs {
      // The class loader is set before any read so that Parcelable sort values can be unmarshalled
      // with the classes visible to this type.
      bundle.classLoader = ViewMoreFragmentArgs::class.java.classLoader
      val __pageId : String?
      if (bundle.containsKey("pageId")) {
        __pageId = bundle.getString("pageId")
        if (__pageId == null) {
          throw IllegalArgumentException("Argument \"pageId\" is marked as non-null but was passed a null value.")
        }
      } else {
        __pageId = "homepage"
      }
      if (!bundle.containsKey("sectionId")) {
        throw IllegalArgumentException("Required argument \"sectionId\" is missing and does not have an android:defaultValue")
      }
      val __sectionId : String?
      __sectionId = bundle.getString("sectionId")
      if (__sectionId == null) {
        throw IllegalArgumentException("Argument \"sectionId\" is marked as non-null but was passed a null value.")
      }
      val __sortField : SortField?
      if (bundle.containsKey("sortField")) {
        // A present key whose class is neither Parcelable nor Serializable cannot have been
        // written by toBundle, so it throws UnsupportedOperationException instead of falling back
        // to the default.
        if (Parcelable::class.java.isAssignableFrom(SortField::class.java) ||
            Serializable::class.java.isAssignableFrom(SortField::class.java)) {
          // The untyped get followed by a cast means a value of some other type under this key
          // fails with ClassCastException.
          __sortField = bundle.get("sortField") as SortField?
        } else {
          throw UnsupportedOperationException(SortField::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__sortField == null) {
          throw IllegalArgumentException("Argument \"sortField\" is marked as non-null but was passed a null value.")
        }
      } else {
        __sortField = SortField.RECOMMENDED
      }
      val __sortOrder : SortOrder?
      if (bundle.containsKey("sortOrder")) {
        if (Parcelable::class.java.isAssignableFrom(SortOrder::class.java) ||
            Serializable::class.java.isAssignableFrom(SortOrder::class.java)) {
          __sortOrder = bundle.get("sortOrder") as SortOrder?
        } else {
          throw UnsupportedOperationException(SortOrder::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__sortOrder == null) {
          throw IllegalArgumentException("Argument \"sortOrder\" is marked as non-null but was passed a null value.")
        }
      } else {
        __sortOrder = SortOrder.NORMAL
      }
      // The constructor takes sectionId before pageId, which is the reverse of the order the keys
      // are read above.
      return ViewMoreFragmentArgs(__sectionId, __pageId, __sortField, __sortOrder)
    }

    /**
     * Applies the same presence, null and default rules as fromBundle, but reads from a
     * SavedStateHandle, so there is no class loader step.
     */
    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ViewMoreFragmentArgs {
      val __pageId : String?
      if (savedStateHandle.contains("pageId")) {
        __pageId = savedStateHandle.get("pageId")
        if (__pageId == null) {
          throw IllegalArgumentException("Argument \"pageId\" is marked as non-null but was passed a null value")
        }
      } else {
        __pageId = "homepage"
      }
      if (!savedStateHandle.contains("sectionId")) {
        throw IllegalArgumentException("Required argument \"sectionId\" is missing and does not have an android:defaultValue")
      }
      val __sectionId : String?
      __sectionId = savedStateHandle.get("sectionId")
      if (__sectionId == null) {
        throw IllegalArgumentException("Argument \"sectionId\" is marked as non-null but was passed a null value")
      }
      val __sortField : SortField?
      if (savedStateHandle.contains("sortField")) {
        if (Parcelable::class.java.isAssignableFrom(SortField::class.java) ||
            Serializable::class.java.isAssignableFrom(SortField::class.java)) {
          __sortField = savedStateHandle.get("sortField")
        } else {
          throw UnsupportedOperationException(SortField::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__sortField == null) {
          throw IllegalArgumentException("Argument \"sortField\" is marked as non-null but was passed a null value")
        }
      } else {
        __sortField = SortField.RECOMMENDED
      }
      val __sortOrder : SortOrder?
      if (savedStateHandle.contains("sortOrder")) {
        if (Parcelable::class.java.isAssignableFrom(SortOrder::class.java) ||
            Serializable::class.java.isAssignableFrom(SortOrder::class.java)) {
          __sortOrder = savedStateHandle.get("sortOrder")
        } else {
          throw UnsupportedOperationException(SortOrder::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__sortOrder == null) {
          throw IllegalArgumentException("Argument \"sortOrder\" is marked as non-null but was passed a null value")
        }
      } else {
        __sortOrder = SortOrder.NORMAL
      }
      return ViewMoreFragmentArgs(__sectionId, __pageId, __sortField, __sortOrder)
    }
  }
}
