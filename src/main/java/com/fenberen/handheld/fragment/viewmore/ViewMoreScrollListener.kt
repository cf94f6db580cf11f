/*
 * Drives paging for a grid-backed RecyclerView. On each downward scroll it asks onLoadMoreListener
 * for more items once the last visible position comes within VISIBLE_THRESHOLD of the item count.
 * It forwards every scroll-state change together with that position. isLoading blocks repeat
 * requests until setLoaded is called. Clearing hasViewMore stops requests until reset restores
 * both flags.
 */
package com.fenberen.handheld.fragment.viewmore

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ViewMoreScrollListener : RecyclerView.OnScrollListener() {

    lateinit var onLoadMoreListener: OnLoadMoreListener
    lateinit var scrollStateChangeListener: OnScrollStateChangedListener

    val VISIBLE_THRESHOLD = 5

    var isLoading = false
    var hasViewMore = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

        if (dy > 0) {
            //check for scroll down
            if (hasViewMore) {
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                val totalItemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

                // With 40 items and last visible position 35, 40 <= 35 + 5, so one load starts; at
                // position 34 it does not.
                if (!isLoading && totalItemCount <= lastVisibleItem + VISIBLE_THRESHOLD) {
                    isLoading = true
                    if (::onLoadMoreListener.isInitialized) {
                        onLoadMoreListener.onLoadMore()
                    }
                }
            }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // The RecyclerView must use a GridLayoutManager, because any other layout manager makes
        // this cast throw.
        val layoutManager: GridLayoutManager = recyclerView.layoutManager as GridLayoutManager
        if (::scrollStateChangeListener.isInitialized) {
            scrollStateChangeListener.onStateChanged(newState, layoutManager.findLastVisibleItemPosition())
        }
    }

    fun reset() {
        hasViewMore = true
        isLoading = false
    }

    fun setLoaded() {
        isLoading = false
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    interface OnScrollStateChangedListener {
        fun onStateChanged(state: Int, lastVisiblePosition: Int)
    }
}
