/*
 * Sizes each RecyclerView child to a fixed share of the list's own extent along the layout axis,
 * so that about itemSpan items fill it. Both layout-param factories overwrite the width
 * (horizontal) or height (vertical) with computeItemSize. checkLayoutParams accepts params only
 * when their width equals that size, so RecyclerView regenerates params that do not match.
 */
package com.fenberen.handheld.component.recyclerview

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class LinearLayoutManagerAutoResize(context: Context, orientation: Int, reverseLayout: Boolean, itemSpan: Float) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    /**
     * Plain mutable property: assigning it starts no layout pass, so a new span only takes effect
     * when params are next generated.
     */
    var itemSpan = itemSpan

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean = lp != null && lp.width == computeItemSize()

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        val lp: RecyclerView.LayoutParams = super.generateDefaultLayoutParams()
        val size = computeItemSize()
        if (orientation == HORIZONTAL) {
            lp.width = size
        } else {
            lp.height = size
        }
        return lp
    }

    override fun generateLayoutParams(layoutParams: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        val lp: RecyclerView.LayoutParams = super.generateLayoutParams(layoutParams)
        val size = computeItemSize()
        if (orientation == HORIZONTAL) {
            lp.width = size
        } else {
            lp.height = size
        }
        return lp
    }

    // Item size along the layout axis: the laid-out extent divided by itemSpan.
    fun computeItemSize(): Int {
        // Example: width 1080 and itemSpan 2.5 gives 432. An itemSpan of 0 with a non-zero extent
        // gives Infinity, which roundToInt turns into Int.MAX_VALUE.
        return if (orientation == HORIZONTAL) {
            (width / itemSpan).roundToInt()
        } else {
            (height / itemSpan).roundToInt()
        }
    }
}
