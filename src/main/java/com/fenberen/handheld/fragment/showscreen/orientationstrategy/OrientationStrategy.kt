/*
 * Base for per-device control of the show screen's video player as rotation and fullscreen state
 * change. Subclasses supply the player layout params for portrait and fullscreen, and
 * setLayoutForOrientation assigns one of them to the video view. inFullscreenMode tracks
 * fullscreen; entering or leaving it toggles immersive window flags and hides or shows the tabs
 * and pager. onResume reapplies the flags for the current rotation and onStop clears them.
 */
package com.fenberen.handheld.fragment.showscreen.orientationstrategy

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData

import com.fenberen.handheld.databinding.FragmentShowScreenBinding

abstract class OrientationStrategy(
    val activity: Activity,
    val binding: FragmentShowScreenBinding
) {

  abstract fun onConfigurationChanged(newConfig: Configuration)

  /**
   * Starts as false; subclasses read it with value!!, so it must not be set to null.
   */
  val inFullscreenMode: MutableLiveData<Boolean> = MutableLiveData(false)

  var playerConstraintLayout: ConstraintLayout.LayoutParams
  val isLandscape
    get() = (activity.resources.configuration.orientation === ORIENTATION_LANDSCAPE)

  abstract val layoutToApplyInPortrait: ConstraintLayout.LayoutParams

  abstract val layoutToApplyInFullScreen: ConstraintLayout.LayoutParams

  /**
   * Captures the video view's params from the inflated layout as the portrait baseline. This runs
   * before subclass initializers, which copy these params, and the cast fails if the view's parent
   * is not a ConstraintLayout.
   */
  init {
    val showscreenVideoLayoutParams = binding.showscreenVideo.layoutParams
    playerConstraintLayout = showscreenVideoLayoutParams as ConstraintLayout.LayoutParams
  }

  open fun onStart() {}

  open fun onResume() {
    // Immersive flags are applied only when the activity is already landscape, so resuming in
    // portrait clears any that were left over.
    setWindowFlags((activity.resources.configuration.orientation === ORIENTATION_LANDSCAPE))
  }

  open fun onStop() {
    setWindowFlags(false)
  }

  fun configureViewsFullscreen() {
    binding.showscreenTabs.visibility = View.GONE
    binding.viewPager.visibility = View.GONE
  }

  fun configureViewsPortrait() {
    binding.showscreenTabs.visibility = View.VISIBLE
    binding.viewPager.visibility = View.VISIBLE
  }

  // For the phone, we override these methods to set the requested orientation for the activity
  open fun enterFullscreenMode() {
    setWindowFlags(true)
    inFullscreenMode.value = true
    configureViewsFullscreen()
  }

  open fun exitFullscreenMode() {
    setWindowFlags(false)
    inFullscreenMode.value = false
    configureViewsPortrait()
  }

  fun setLayoutForOrientation(isLandscape: Boolean) {
    binding.showscreenVideo.layoutParams =
        if (isLandscape) layoutToApplyInFullScreen else layoutToApplyInPortrait
  }

  /**
   * The argument selects immersive versus visible system UI, not orientation: enterFullscreenMode
   * passes true whatever the rotation.
   */
  fun setWindowFlags(isLandscape: Boolean) {
    if (isLandscape) {
      activity.window.decorView.systemUiVisibility =
          (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
              View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
              View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
              View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
              View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
              View.SYSTEM_UI_FLAG_FULLSCREEN)
    } else {
      activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }
  }

  /**
   * Passing false only records the flag and does not call exitFullscreenMode; the layout then
   * follows the current rotation, not fullscreenMode.
   */
  fun setupInitialLayout(fullscreenMode: Boolean) {
    inFullscreenMode.value = fullscreenMode
    if (fullscreenMode) enterFullscreenMode()
    setLayoutForOrientation(isLandscape)
  }
}
