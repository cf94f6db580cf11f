/*
 * Shows a titled section with its own nested RecyclerView of items and an optional view-more
 * button. In init, p_2 and RecyclerViewHelper connect the RecyclerView to an ItemDataAdapter, a
 * dimension resource is rounded up and stored on the layout manager, and item taps are forwarded
 * through ItemClickForwarder. Each bind compares the current orientation with the last one seen
 * and asks the helper to refresh the layout when it has changed. It then sets the button, the
 * title and the items.
 */
package app.ui.holder

import app.list.ItemDataAdapter
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.p_2
import com.fenberen.handheld.R
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.data.SectionItem
import drawables.DrawableLoader
import kotlin.math.ceil
import app.ui.events.ClickDispatcher
import recycler.RecyclerViewHelper

class SectionHolder(itemView: View, private val context: Context) : BaseHolder(itemView) {
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)
    private val viewMoreButton = itemView.findViewById<Button>(R.id.viewMore)

    private val itemAdapter = ItemDataAdapter()
    private var orientation = context.resources.configuration.orientation
    private val scroller: RecyclerViewHelper

    init {
        val layoutHelper = p_2(context, recyclerView)
        scroller = RecyclerViewHelper(
            context,
            recyclerView,
            layoutHelper,
            itemAdapter,
            null
        )
        // The cast requires the helper's layout manager to be a LinearLayoutManager, or init
        // throws.
        val lm = layoutHelper.h as LinearLayoutManager
        // The resource value is rounded up before it becomes an Int, so a scale of 1.2 gives 2 and
        // 2.0 stays 2.
        TypedValue()
            .also { context.resources.getValue(R.dimen.item_height_scale_factor, it, true) }
            .float
            .let { ceil(it) }
            .toInt()
            .also { lm.C = it }

        itemAdapter.clickHandlers.add(ItemClickForwarder(this, 1))
    }

    private lateinit var section: SectionItem

    override fun bind(data: DataItem, position: Int) {
        val currentOrientation = context.resources.configuration.orientation
        if (orientation != currentOrientation) {
            orientation = currentOrientation

            // adjust for orientation change
            scroller.refreshLayout()
        }

        section = data as SectionItem
        // A new ClickDispatcher is attached on every bind that shows the button, and the button is
        // only hidden when the section has no view-more.
        if (section.hasViewMore) {
            viewMoreButton.apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    DrawableLoader.load(this@SectionHolder.context, R.drawable.ic_carousel_next), null
                )
                visibility = View.VISIBLE
            }.setOnClickListener(ClickDispatcher(16, this))
        } else {
            viewMoreButton.visibility = View.GONE
        }

        title.text = section.title
        itemAdapter.setItems(section.dataItems)
    }
}
