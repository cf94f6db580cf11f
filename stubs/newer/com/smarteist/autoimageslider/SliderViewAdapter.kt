// Stand-in for the autoimageslider library (com.smarteist), which is not served here: only the
// members this app calls. An adapter makes and binds one view holder per slide of a SliderView.
package com.smarteist.autoimageslider

import android.view.View
import android.view.ViewGroup

abstract class SliderViewAdapter<VH : SliderViewAdapter.ViewHolder> {

    /** Holds the view of one slide. */
    open class ViewHolder(@JvmField val itemView: View)

    /** Set by the SliderView that shows this adapter. */
    internal var onChanged: (() -> Unit)? = null

    abstract fun getCount(): Int

    abstract fun onCreateViewHolder(parent: ViewGroup): VH

    abstract fun onBindViewHolder(viewHolder: VH, position: Int)

    /** Makes the slider show the adapter's current items again. */
    fun notifyDataSetChanged() {
        onChanged?.invoke()
    }

    internal fun createBound(parent: ViewGroup, position: Int): ViewHolder {
        val holder = onCreateViewHolder(parent)
        onBindViewHolder(holder, position)
        return holder
    }
}
