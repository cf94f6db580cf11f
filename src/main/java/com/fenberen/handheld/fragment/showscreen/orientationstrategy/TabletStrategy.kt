/*
 * Tablet behaviour, where rotation is left to the system and fullscreen is independent of it. The
 * player layout depends on both rotation and inFullscreenMode: in fullscreen both getters return
 * the fullscreen params, while outside it portrait uses the base params and landscape uses the
 * landscape params.
 */
package com.fenberen.handheld.fragment.showscreen.orientationstrategy

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE

import androidx.constraintlayout.widget.ConstraintLayout

import com.fenberen.handheld.R
import com.fenberen.handheld.databinding.FragmentShowScreenBinding

internal class TabletStrategy(activity: Activity, binding: FragmentShowScreenBinding) :
    OrientationStrategy(activity, binding) {

  private val playerFullscreenConstraintLayout: ConstraintLayout.LayoutParams =
      ConstraintLayout.LayoutParams(playerConstraintLayout).apply {
        dimensionRatio = ""
        bottomToBottom = 2131362319
      }
  /**
   * Used in landscape outside fullscreen, with its bottom tied to
   * R.id.playerLandscapeConstraintLayout and the aspect ratio cleared.
   */
  private var playerLandscapeConstraintLayout: ConstraintLayout.LayoutParams =
      ConstraintLayout.LayoutParams(playerConstraintLayout).apply {
        bottomToBottom = R.id.playerLandscapeConstraintLayout
        dimensionRatio = ""
      }

  /**
   * Only swaps the player layout; window flags change solely through the fullscreen calls and
   * onResume or onStop.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    setLayoutForOrientation(newConfig.orientation === ORIENTATION_LANDSCAPE)
  }

  /**
   * super updates inFullscreenMode, which the layout getters read, so this call must follow it;
   * exitFullscreenMode relies on the same order.
   */
  override fun enterFullscreenMode() {
    super.enterFullscreenMode()
    setLayoutForOrientation(isLandscape)
  }

  override fun exitFullscreenMode() {
    super.exitFullscreenMode()
    setLayoutForOrientation(isLandscape)
  }

  /**
   * Example: portrait outside fullscreen gives the base params, and in fullscreen either rotation
   * gives the fullscreen params.
   */
  override val layoutToApplyInPortrait: ConstraintLayout.LayoutParams
    get() =
        if (inFullscreenMode.value!!) {
          playerFullscreenConstraintLayout
        } else {
          playerConstraintLayout
        }

  override val layoutToApplyInFullScreen: ConstraintLayout.LayoutParams
    get() =
        if (inFullscreenMode.value!!) {
          playerFullscreenConstraintLayout
        } else {
          playerLandscapeConstraintLayout
        }
}
