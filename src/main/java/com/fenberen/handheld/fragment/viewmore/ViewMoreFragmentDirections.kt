/*
 * Builds the navigation action from the view-more screen to the show screen, carrying the chosen
 * asset's id as its single assetId argument.
 */
package com.fenberen.handheld.fragment.viewmore

import androidx.navigation.NavDirections
import android.os.Bundle
import com.fenberen.handheld.R

/**
 * The private constructor means this class is never instantiated; callers use the companion
 * factory, which returns the action typed as NavDirections.
 */
class ViewMoreFragmentDirections private constructor() {
  data class ActionViewMoreFragmentToShowScreenFragment(
    val assetId: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.actionViewMoreFragmentToShowScreenFragment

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
