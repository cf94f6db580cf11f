/*
 * Wires a RecyclerView to an adapter, to a layout manager taken from an ILayoutManagerConfig, and
 * to an optional ViewMoreScrollListener, all attached once in init. Later configuration changes go
 * through onConfigurationChanged to whichever config is current. Assigning layoutManagerConfig
 * also swaps the view's layout manager.
 */
package com.fenberen.handheld.component.recyclerview

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.fenberen.handheld.fragment.viewmore.ViewMoreScrollListener

class RecyclerViewHelper<VH : RecyclerView.ViewHolder>(
        private val context: Context,
        private val recyclerView: RecyclerView,
        layoutManagerConfig: ILayoutManagerConfig,
        private val adapter: RecyclerView.Adapter<VH>,
        private val scrollListener: ViewMoreScrollListener? = null
    ) {
        fun onConfigurationChanged() = layoutManagerConfig.onConfigurationChanged()
        var layoutManagerConfig = layoutManagerConfig
            set(value) {
                field = value
                recyclerView.layoutManager = value.layoutManager
            }

        /**
         * Resets the scroll listener, if one is set
         */
        fun resetScrollListener() {
            scrollListener?.reset()
        }

        init {
            recyclerView.adapter = adapter
            recyclerView.layoutManager = layoutManagerConfig.layoutManager
            // Keeps up to five off-screen item views cached before they return to the recycled
            // pool.
            recyclerView.setItemViewCacheSize(CACHE_SIZE)
            if (scrollListener != null) recyclerView.addOnScrollListener(scrollListener)
        }

        companion object {
            private const val CACHE_SIZE = 5
        }
    }
