/*
 * Phone behaviour, where fullscreen is tied to landscape. Entering fullscreen forces sensor
 * landscape, and leaving returns to portrait, or frees rotation when the isTablet resource is
 * true. Outside fullscreen, the orientation manager, enabled from onStart to onStop, reports
 * physical rotation, and the listener requests the matching activity orientation. The
 * configuration change that follows then sets window flags, tab visibility and the player layout
 * in onConfigurationChanged.
 */
package com.fenberen.handheld.fragment.showscreen.orientationstrategy

import android.app.Activity
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT

import androidx.constraintlayout.widget.ConstraintLayout

import com.fenberen.handheld.R
import com.fenberen.handheld.databinding.FragmentShowScreenBinding
import com.valmeria.fenberen.common.orientation.OrientationManager

internal class PhoneStrategy(activity: Activity, binding: FragmentShowScreenBinding) :
    OrientationStrategy(activity, binding), OrientationManager.OrientationListener {

  /**
   * Copy of the base params with dimensionRatio cleared, so the player no longer keeps an aspect
   * ratio, and its bottom tied to the view with that id.
   */
  private val playerFullscreenConstraintLayout: ConstraintLayout.LayoutParams =
      ConstraintLayout.LayoutParams(playerConstraintLayout).apply {
        dimensionRatio = ""
        bottomToBottom = 2131362319
      }

  /**
   * Registers this strategy as the listener; onStart enables the manager and onStop disables it.
   */
  private val orientationManager: OrientationManager = OrientationManager(activity, 3, this)

  override fun onStart() {

    super.onStart()

    orientationManager.enable()
  }

  override fun onStop() {
    super.onStop()
    orientationManager.disable()
  }

  override val layoutToApplyInPortrait: ConstraintLayout.LayoutParams
    get() = playerConstraintLayout

  /**
   * An undefined orientation skips both branches yet still applies the portrait params, since only
   * ORIENTATION_LANDSCAPE selects the fullscreen ones.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    when (newConfig.orientation) {
      ORIENTATION_PORTRAIT -> {
        setWindowFlags(false)
        configureViewsPortrait()
      }
      ORIENTATION_LANDSCAPE -> {
        setWindowFlags(true)
        configureViewsFullscreen()
      }
    }
    setLayoutForOrientation(newConfig.orientation == ORIENTATION_LANDSCAPE)
  }

  override fun enterFullscreenMode() {
    super.enterFullscreenMode()

    activity.requestedOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE
  }

  override fun exitFullscreenMode() {
    super.exitFullscreenMode()

    // Tablets may rotate freely; phones return to portrait
    val isTablet = activity.resources.getBoolean(R.bool.isTablet)
    activity.requestedOrientation =
        if (isTablet) SCREEN_ORIENTATION_UNSPECIFIED else SCREEN_ORIENTATION_PORTRAIT
  }

  /**
   * Readings are ignored while fullscreen, which has already forced landscape, and when null.
   * Example: a phone held sideways while the configuration is portrait gives isLandscape false and
   * isOrientationLandscape true, so sensor landscape is requested; when the two agree, nothing is
   * requested.
   */
  override fun onOrientationChange(orientation: OrientationManager.ScreenOrientation?) {
    if (!inFullscreenMode.value!! && orientation != null) {
      val isLandscape = activity.resources.configuration.orientation === ORIENTATION_LANDSCAPE
      val isOrientationLandscape =
          orientation === OrientationManager.ScreenOrientation.LANDSCAPE ||
              orientation === OrientationManager.ScreenOrientation.REVERSED_LANDSCAPE
      if (isLandscape != isOrientationLandscape) {
        if (isOrientationLandscape) {
          activity.requestedOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
          activity.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
      }
    }
  }

  override val layoutToApplyInFullScreen: ConstraintLayout.LayoutParams
    get() = playerFullscreenConstraintLayout
}
