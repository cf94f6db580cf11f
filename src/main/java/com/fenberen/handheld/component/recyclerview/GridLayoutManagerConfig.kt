/*
 * Supplies a GridLayoutManager whose span count is taken from the gridlayout_span_count integer
 * resource. The count is read when the object is built and read again whenever
 * onConfigurationChanged is called.
 */
package com.fenberen.handheld.component.recyclerview

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenberen.handheld.R

class GridLayoutManagerConfig(private val context: Context, orientation: Int = RecyclerView.VERTICAL,
                              reverseLayout: Boolean = false) : ILayoutManagerConfig {
    /**
     * The span count stays fixed from the context's configuration at this point until
     * onConfigurationChanged runs.
     */
    private val gridLayoutManager = GridLayoutManager(context, getSpanCountForGridLayout(), orientation, reverseLayout)
    override val layoutManager: RecyclerView.LayoutManager = gridLayoutManager

    override fun onConfigurationChanged() {
        updateLayoutSpanCount()
    }

    private fun getSpanCountForGridLayout(): Int {
        return context.resources.getInteger(R.integer.gridlayout_span_count)
    }

    private fun updateLayoutSpanCount() {
        gridLayoutManager.spanCount = getSpanCountForGridLayout()
    }
}
