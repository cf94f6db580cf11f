package com.fenberen.handheld.component.recyclerview

import androidx.recyclerview.widget.RecyclerView

interface ILayoutManagerConfig {
    /**
     * Each implementation creates this once and keeps returning the same instance.
     */
    val layoutManager: RecyclerView.LayoutManager

    /**
     * Responds to a configuration change
     * @see android.app.Activity.onConfigurationChanged
     */
    fun onConfigurationChanged()
}
