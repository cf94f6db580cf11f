package com.fenberen.handheld.component.recyclerview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The RecyclerView is kept only to reach its current adapter on a configuration change.
 */
class LinearLayoutManagerConfig(context: Context, private val recyclerView: RecyclerView,
                                orientation: Int = RecyclerView.VERTICAL,
                                reverseLayout: Boolean = false) : ILayoutManagerConfig {
    private val linearLayoutManager = LinearLayoutManager(context, orientation, reverseLayout)
    override val layoutManager: RecyclerView.LayoutManager = linearLayoutManager

    /**
     * Responds to a configuration change
     * Triggers adapter change so that bound views layouts can update based on current configuration
     * @see android.app.Activity.onConfigurationChanged
     */
    override fun onConfigurationChanged() {
        // This does nothing if no adapter is attached yet. Otherwise it rebinds every visible item
        // so its layout matches the new configuration.
        recyclerView.adapter?.let { it.notifyDataSetChanged() }
    }
}
