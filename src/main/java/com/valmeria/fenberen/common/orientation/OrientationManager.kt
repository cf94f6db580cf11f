package com.valmeria.fenberen.common.orientation

import android.app.Activity
import android.view.OrientationEventListener

/**
 * Turns the sensor's angle into one of the four screen orientations and tells the listener when it
 * changes. rate is a SensorManager delay (3 = SENSOR_DELAY_NORMAL). Works only between enable and
 * disable.
 */
class OrientationManager(activity: Activity, rate: Int, private val listener: OrientationListener) :
    OrientationEventListener(activity, rate) {

    enum class ScreenOrientation { PORTRAIT, LANDSCAPE, REVERSED_PORTRAIT, REVERSED_LANDSCAPE }

    interface OrientationListener {
        fun onOrientationChange(orientation: ScreenOrientation?)
    }

    private var current: ScreenOrientation? = null

    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) return
        // Only angles well inside a quadrant count, so holding the device near 45° does not flip.
        val next = when (orientation) {
            in 0..30, in 330..359 -> ScreenOrientation.PORTRAIT
            in 60..120 -> ScreenOrientation.REVERSED_LANDSCAPE
            in 150..210 -> ScreenOrientation.REVERSED_PORTRAIT
            in 240..300 -> ScreenOrientation.LANDSCAPE
            else -> return
        }
        if (next != current) {
            current = next
            listener.onOrientationChange(next)
        }
    }

    override fun disable() {
        super.disable()
        current = null
    }
}
