/*
 * Supplies a GridLayoutManager whose column count comes from the content_track_layout_span_count
 * integer resource. That count is read once at construction and again on each
 * onConfigurationChanged call, so qualified resource values, such as ones for another screen
 * width, can change the span count.
 */
package com.fenberen.handheld.component.recyclerview

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenberen.handheld.R

class ContentTrackLayoutManagerConfig(private val context: Context, orientation: Int = RecyclerView.VERTICAL,
                                      reverseLayout: Boolean = false) : ILayoutManagerConfig {
    private val gridLayoutManager = GridLayoutManager(context, getSpanCountForGridLayout(), orientation, reverseLayout)
    override val layoutManager: RecyclerView.LayoutManager = gridLayoutManager

    override fun onConfigurationChanged() {
        updateLayoutSpanCount()
    }

    private fun getSpanCountForGridLayout(): Int {
        return context.resources.getInteger(R.integer.content_track_layout_span_count)
    }

    private fun updateLayoutSpanCount() {
        // Re-reading the resource here picks up values for the new configuration.
        gridLayoutManager.spanCount = getSpanCountForGridLayout()
    }
}
