/*
 * Renders a SectionItem as a titled row of items in a nested RecyclerView backed by an
 * ItemDataAdapter. init wraps the nested list in a RecyclerViewHelper, sets the initial prefetch
 * count and forwards inner item clicks to itemClickedHandler. bind refreshes the layout after a
 * rotation, then sets the more button, the title and the items. The more button reports the whole
 * section.
 */
package com.fenberen.handheld.viewholder

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.list.ItemDataAdapter
import com.fenberen.handheld.R
import com.fenberen.handheld.component.recyclerview.RecyclerViewHelper
import com.fenberen.handheld.component.recyclerview.SwimLaneLayoutManagerConfig
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.data.SectionItem
import com.valmeria.fenberen.common.fragment.ItemClickHandler
import kotlin.math.ceil

class SwimlaneViewHolder(
    itemView: View,
    private val context: Context
) : GenericViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.swimlaneTitleText)
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.rv_swimlane)
    private val moreButton: Button = itemView.findViewById(R.id.swimlaneMoreText)
    private val adapter = ItemDataAdapter()
    private lateinit var section: SectionItem
    /**
     * Holds the orientation seen at construction; bind compares against it to notice a rotation
     * while this holder is being reused.
     */
    private var currentOrientation = context.resources.configuration.orientation
    private var recyclerViewHelper: RecyclerViewHelper<GenericViewHolder>

    init {
        val swimLaneLayoutManagerConfig = SwimLaneLayoutManagerConfig(context, recyclerView, 0)
        recyclerViewHelper = RecyclerViewHelper(
            context,
            recyclerView,
            swimLaneLayoutManagerConfig,
            adapter)

        (swimLaneLayoutManagerConfig.layoutManager as LinearLayoutManager).setInitialPrefetchItemCount(getSpanCountRoundedForSwimLane())

        adapter.clickHandlers.add(object : ItemClickHandler {
            override fun itemClicked(item: DataItem, position: Int) {
                itemClickedHandler?.itemClicked(item, position)
            }
        })
    }

    /**
     * Sharing one pool across rows lets inner item views be reused between rows instead of each
     * row keeping its own.
     */
    fun setRecyclerViewPool(pool: RecyclerView.RecycledViewPool) {
        recyclerView.setRecycledViewPool(pool)
    }

    override fun bind(data: DataItem, position: Int) {
        // Refresh the layout when the device was rotated since the last bind
        val newOrientation = context.resources.configuration.orientation
        if (currentOrientation != newOrientation) {
            currentOrientation = newOrientation
            recyclerViewHelper.onConfigurationChanged()
        }

        section = data as SectionItem
        updateMoreButtonVisibility()
        titleView.text = section.title
        adapter.setItems(section.dataItems)
    }

    /**
     * Reads swimlane_span_count as a raw float through TypedValue, since it may be fractional.
     * ceil rounds it up, so 2.5 gives 3 and 3.0 stays 3.
     */
    private fun getSpanCountRoundedForSwimLane() : Int {
        val outValue = TypedValue()
        context.resources.getValue(R.dimen.swimlane_span_count, outValue, true)
        return ceil(outValue.float).toInt()
    }

    private fun updateMoreButtonVisibility() {

        // The listener reads the section field when clicked, so it reports the most recently bound
        // section. While the button is GONE it cannot be clicked.
        if (!section.hasViewMore) {
            moreButton.visibility = View.GONE
        }
        else {
            val d = AppCompatResources.getDrawable(context, R.drawable.ic_more_chevron)
            moreButton.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null)
            moreButton.visibility = View.VISIBLE
            moreButton.setOnClickListener {
                itemClickedHandler?.itemClicked(
                    section,
                    adapterPosition
                )
            }
        }
    }

    companion object {

        fun create(parent: ViewGroup): SwimlaneViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.swimlane_tile, parent, false)
            return SwimlaneViewHolder(view, parent.context)
        }
    }
}
