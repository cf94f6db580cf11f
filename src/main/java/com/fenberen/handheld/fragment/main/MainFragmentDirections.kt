/*
 * Builds the navigation requests for leaving the main screen. Each companion factory returns a
 * NavDirections whose action id picks a route in the navigation graph. Routes that take no
 * arguments use ActionOnlyNavDirections. Routes that take arguments are data classes that write
 * each value into a Bundle under a fixed string key. A caller hands the result to a NavController,
 * and the receiving screen must read the same keys.
 */
package com.fenberen.handheld.fragment.main

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fenberen.handheld.R
import com.valmeria.client.svod.model.SortField
import com.valmeria.client.svod.model.SortOrder
import java.io.Serializable

/**
 * The constructor is private, so this class is never instantiated and only its nested classes and
 * companion factories are used.
 */
class MainFragmentDirections private constructor() {
  /**
   * Because it is a data class, two requests with equal fields compare equal. Omitted arguments
   * fall back to pageId "homepage", SortField.RECOMMENDED and SortOrder.NORMAL.
   */
  public data class ActionMainFragmentToViewMoreFragment(
    public val sectionId: String,
    public val pageId: String = "homepage",
    public val sortField: SortField = SortField.RECOMMENDED,
    public val sortOrder: SortOrder = SortOrder.NORMAL
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_mainFragment_to_viewMoreFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // These key strings must match the argument names the destination reads, or the values
        // arrive missing.
        result.putString("pageId", this.pageId)
        result.putString("sectionId", this.sectionId)
        // Chooses at runtime how SortField is stored. Parcelable is checked first, then
        // Serializable. If the type implements neither, no "sortField" entry is written at all.
        if (Parcelable::class.java.isAssignableFrom(SortField::class.java)) {
          result.putParcelable("sortField", this.sortField as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SortField::class.java)) {
          result.putSerializable("sortField", this.sortField as Serializable)
        }
        // Applies the same Parcelable-then-Serializable choice to SortOrder under the "sortOrder"
        // key.
        if (Parcelable::class.java.isAssignableFrom(SortOrder::class.java)) {
          result.putParcelable("sortOrder", this.sortOrder as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SortOrder::class.java)) {
          result.putSerializable("sortOrder", this.sortOrder as Serializable)
        }
        return result
      }
  }

  /**
   * Both strings are required and have no defaults.
   */
  public data class ActionMainFragmentToViewMoreSearchResultsFragment(
    public val searchText: String,
    public val categoryId: String
  ) : NavDirections {
    public override fun getActionId(): Int =
        R.id.action_mainFragment_to_viewMoreSearchResultsFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("searchText", this.searchText)
        result.putString("categoryId", this.categoryId)
        return result
      }
  }

  public data class ActionMainFragmentToShowScreenFragment(
    public val assetId: String
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_mainFragment_to_showScreenFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("assetId", this.assetId)
        return result
      }
  }

  public companion object {
    public fun actionMainFragmentToAboutFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_aboutFragment)

    public fun actionMainFragmentToAccountAndSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_accountAndSettingsFragment)

    public fun actionMainFragmentToContactUsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_contactUsFragment)

    public fun actionMainFragmentToCreateAccountFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_createAccountFragment)

    public fun actionMainFragmentToLoginFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_loginFragment)

    public fun actionMainFragmentToSubscriptionFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_subscriptionFragment)

    /**
     * Mirrors the data class defaults, so actionMainFragmentToViewMoreFragment("s1") yields
     * sectionId "s1", pageId "homepage", RECOMMENDED and NORMAL.
     */
    public fun actionMainFragmentToViewMoreFragment(
      sectionId: String,
      pageId: String = "homepage",
      sortField: SortField = SortField.RECOMMENDED,
      sortOrder: SortOrder = SortOrder.NORMAL
    ): NavDirections = ActionMainFragmentToViewMoreFragment(sectionId, pageId, sortField, sortOrder)

    /**
     * search in all categories for a show
     */
    public fun actionMainFragmentToViewMoreSearchResultsFragment(searchText: String,
        categoryId: String): NavDirections =
        ActionMainFragmentToViewMoreSearchResultsFragment(searchText, categoryId)

    /**
     * Carries only the asset id, stored under the "assetId" key.
     */
    public fun actionMainFragmentToShowScreenFragment(assetId: String): NavDirections =
        ActionMainFragmentToShowScreenFragment(assetId)
  }
}
