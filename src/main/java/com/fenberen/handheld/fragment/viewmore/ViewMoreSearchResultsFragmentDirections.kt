/*
 * Builds the navigation action from the search results screen to the show screen, putting the
 * asset id in the argument bundle under "assetId". The private constructor blocks instances of the
 * outer class, so callers use the companion factory.
 */
package com.fenberen.handheld.fragment.viewmore

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fenberen.handheld.R

class ViewMoreSearchResultsFragmentDirections private constructor() {
  data class ActionViewMoreFragmentToShowScreenFragment(
    val assetId: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_view_more_fragment_to_showScreenFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("assetId", this.assetId)
        return result
      }
  }

  companion object {
    fun actionViewMoreFragmentToShowScreenFragment(assetId: String): NavDirections =
        ActionViewMoreFragmentToShowScreenFragment(assetId)
  }
}
