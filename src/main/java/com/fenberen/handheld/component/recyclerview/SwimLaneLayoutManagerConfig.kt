/*
 * Supplies a LinearLayoutManagerAutoResize built with a fractional span count read from the
 * swimlane_span_count resource. On each configuration change the resource is read again. Only when
 * the value differs from the manager's itemSpan is the new value stored and the RecyclerView asked
 * to lay out again.
 */
package com.fenberen.handheld.component.recyclerview

import android.content.Context
import android.util.TypedValue
import androidx.recyclerview.widget.RecyclerView
import com.fenberen.handheld.R

class SwimLaneLayoutManagerConfig(private val context: Context, private val recyclerView: RecyclerView,
                                  orientation: Int = RecyclerView.VERTICAL,
                                  reverseLayout: Boolean = false) : ILayoutManagerConfig {
    private val linearLayoutManagerAutoResize = LinearLayoutManagerAutoResize(context, orientation, reverseLayout, getSpanCountForLinearLayout())
    override val layoutManager: RecyclerView.LayoutManager = linearLayoutManagerAutoResize

    override fun onConfigurationChanged() {
        updateLayoutSpanCount()
    }

    private fun updateLayoutSpanCount() {
        // This is an exact float comparison, so an unchanged value such as 2.5 against 2.5 skips
        // the relayout.
        if (getSpanCountForLinearLayout() != linearLayoutManagerAutoResize.itemSpan) {
            linearLayoutManagerAutoResize.itemSpan = getSpanCountForLinearLayout()
            recyclerView.requestLayout()
        }
    }

    private fun getSpanCountForLinearLayout(): Float {
        val value = TypedValue()
        context.resources.getValue(R.dimen.swimlane_span_count, value, true)
        return value.float
    }
}
