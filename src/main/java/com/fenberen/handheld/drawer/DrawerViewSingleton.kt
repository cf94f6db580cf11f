/*
 * Holds one app-wide record of whether the drawer on the end edge should be open, and applies that
 * record to a shared DrawerLayout. toggleState flips the record through the enum's own toggle and
 * then calls synchronizeState. synchronizeState opens or closes the drawer only when its actual
 * state disagrees with the record.
 */
package com.fenberen.handheld.drawer

import android.view.Gravity
import androidx.drawerlayout.widget.DrawerLayout

object DrawerViewSingleton {
    private const val GRAVITY_SIDE = Gravity.END

    /**
     * Must be assigned before either state method runs, or an UninitializedPropertyAccessException
     * is thrown.
     */
    lateinit var layout: DrawerLayout

    /** Current state of the Drawer */
    var state: DrawerState = DrawerState.CLOSED

    /**
     * Toggles Drawer State
     */
    fun toggleState() {
        state = state.toggle()
        synchronizeState()
    }

    /**
     * Updates the visibility of the drawer based on current state
     */
    fun synchronizeState() {
        when (state) {
            DrawerState.OPEN -> if (!layout.isDrawerOpen(GRAVITY_SIDE)) {
                layout.openDrawer(GRAVITY_SIDE)
            }
            DrawerState.CLOSED -> if (layout.isDrawerOpen(GRAVITY_SIDE)) {
                layout.closeDrawer(GRAVITY_SIDE)
            }
            else -> {}
        }
    }

    /**
     * States of the Drawer
     */
    enum class DrawerState: Toggleable {
        OPEN {
            override fun toggle(): DrawerState {
                return CLOSED
            }
        },
        CLOSED {
            override fun toggle(): DrawerState {
                return OPEN
            }
        };
    }

    interface Toggleable {
        fun toggle(): DrawerState
    }
}
