/*
 * Drives a RecyclerView over a mixed list of DataItem, mapping each item kind to a holder type's
 * ordinal and building holders from that ordinal. The adapter sets itself as every holder's click
 * handler and forwards each click to all registered clickHandlers.
 */
package app.list

import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenberen.handheld.viewholder.GenericViewHolder
import com.fenberen.handheld.viewholder.SwimlaneViewHolder
import com.fenberen.handheld.viewholder.ViewHolderType as HolderType
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.data.SectionItem
import com.valmeria.fenberen.common.fragment.ItemClickHandler

class ItemDataAdapter : RecyclerView.Adapter<GenericViewHolder>(), ItemClickHandler {
    /**
     * One pool shared by the nested lists of every Swimlane holder, so their child views can be
     * reused across rows.
     */
    val recycledViewPool = RecyclerView.RecycledViewPool()

    @JvmField
    var items: List<DataItem> = emptyList()
    val clickHandlers = LinkedHashSet<ItemClickHandler>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // The ordinal returned here is turned back into a holder type by indexing
        // HolderType.lookUp in onCreateViewHolder, so both must keep the same order.
        return when (item.itemType) {
            DataItem.ItemType.Track -> HolderType.Track.ordinal
            DataItem.ItemType.Action -> HolderType.Action.ordinal
            DataItem.ItemType.Concert -> HolderType.Video.ordinal
            DataItem.ItemType.Compilation -> HolderType.Compilation.ordinal
            DataItem.ItemType.TrackContent -> HolderType.TrackContent.ordinal
            DataItem.ItemType.Genre -> HolderType.Genre.ordinal
            DataItem.ItemType.MyService -> HolderType.MyService.ordinal
            DataItem.ItemType.Section -> {
                // The cast assumes every item typed Section is a SectionItem; any other class
                // would throw here.
                val sectionItem = item as SectionItem
                when (sectionItem.sectionType) {
                    SectionItem.SectionType.Swimlane -> HolderType.Swimlane.ordinal
                    SectionItem.SectionType.SwimlaneWithProgress -> HolderType.SwimlaneWithProgress.ordinal
                    SectionItem.SectionType.HeroBanner -> HolderType.Slider.ordinal
                    SectionItem.SectionType.PromoBanner -> HolderType.PromoBanner.ordinal
                }
            }
            DataItem.ItemType.VideoWithProgress -> HolderType.VideoWithProgress.ordinal
            else -> {
                "${item.itemType}".also { Log.e("ItemDataAdapter", "getItemViewType unsupported itemType $it") }
                // Unknown item types are logged and shown with the Genre holder rather than
                // failing.
                HolderType.Genre.ordinal
            }
        }
    }

    override fun onBindViewHolder(holder: GenericViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenericViewHolder {
        // viewType is an ordinal from getItemViewType, so it indexes lookUp directly.
        val holderType = HolderType.lookUp[viewType]
        val holder = holderType.create.invoke(parent)
        // Routes the holder's clicks back through itemClicked below.
        holder.itemClickedHandler = this
        // Only Swimlane holders get the shared pool; SwimlaneWithProgress holders do not.
        if (holderType == HolderType.Swimlane) {
            val sectionHolder = holder as SwimlaneViewHolder
            sectionHolder.setRecyclerViewPool(recycledViewPool)
        }
        return holder
    }

    fun setItems(dataItems: List<DataItem>) {
        items = dataItems
        // Rebinds the whole list; there is no per-item diffing.
        notifyDataSetChanged()
    }

    /**
     * Handlers are called in the order they were added, and each is called once.
     */
    override fun itemClicked(item: DataItem, position: Int) {
        for (handler in clickHandlers) {
            handler.itemClicked(item, position)
        }
    }
}
