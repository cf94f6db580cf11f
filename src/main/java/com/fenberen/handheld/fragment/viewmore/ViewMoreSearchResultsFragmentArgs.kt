/*
 * Carries the two navigation arguments of the search results screen. It converts them to and from
 * a Bundle or a SavedStateHandle under the keys "searchText" and "categoryId". Both readers
 * require each key to be present with a non-null value and throw IllegalArgumentException
 * otherwise. A built instance therefore always holds two non-null strings.
 */
package com.fenberen.handheld.fragment.viewmore

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ViewMoreSearchResultsFragmentArgs(
  val searchText: String,
  val categoryId: String
) : NavArgs {
  /**
   * Writes under the same keys that fromBundle reads, so fromBundle(args.toBundle()) returns an
   * instance equal to args under data class equality.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("searchText", this.searchText)
    result.putString("categoryId", this.categoryId)
    return result
  }

  /**
   * Uses the same keys as fromSavedStateHandle, so the two form a round trip just as the Bundle
   * pair does.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("searchText", this.searchText)
    result.set("categoryId", this.categoryId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ViewMoreSearchResultsFragmentArgs {
      // Sets the bundle's class loader to the one that loaded this class before any value is read.
      bundle.classLoader = ViewMoreSearchResultsFragmentArgs::class.java.classLoader
      // Two failures are kept apart here. An absent key gives the "missing" message, while
      // putString("searchText", null) gives the "non-null" message.
      val __searchText : String?
      if (bundle.containsKey("searchText")) {
        __searchText = bundle.getString("searchText")
        if (__searchText == null) {
          throw IllegalArgumentException("Argument \"searchText\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"searchText\" is missing and does not have an android:defaultValue")
      }
      // categoryId is checked only after searchText passes. A bundle lacking both keys therefore
      // reports only searchText.
      val __categoryId : String?
      if (bundle.containsKey("categoryId")) {
        __categoryId = bundle.getString("categoryId")
        if (__categoryId == null) {
          throw IllegalArgumentException("Argument \"categoryId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue")
      }
      return ViewMoreSearchResultsFragmentArgs(__searchText, __categoryId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        ViewMoreSearchResultsFragmentArgs {
      // Follows the same present-then-non-null checks as fromBundle, reading from the handle
      // instead.
      val __searchText : String?
      if (savedStateHandle.contains("searchText")) {
        __searchText = savedStateHandle["searchText"]
        if (__searchText == null) {
          throw IllegalArgumentException("Argument \"searchText\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"searchText\" is missing and does not have an android:defaultValue")
      }
      val __categoryId : String?
      if (savedStateHandle.contains("categoryId")) {
        __categoryId = savedStateHandle["categoryId"]
        if (__categoryId == null) {
          throw IllegalArgumentException("Argument \"categoryId\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue")
      }
      return ViewMoreSearchResultsFragmentArgs(__searchText, __categoryId)
    }
  }
}
