package com.fenberen.handheld.recycler

import android.view.ViewGroup
import com.fenberen.handheld.viewholder.HeroBannerViewHolder
import com.smarteist.autoimageslider.SliderViewAdapter
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.fragment.ItemClickHandler

/**
 * The slides of a hero banner section, one HeroBannerViewHolder per item. A click on a slide is
 * passed to every added handler with the slide's position.
 */
class SliderAdapter : SliderViewAdapter<HeroBannerViewHolder>(), ItemClickHandler {

    private var items: List<DataItem> = emptyList()
    private val itemClickHandlers = LinkedHashSet<ItemClickHandler>()

    fun addItemClickHandler(handler: ItemClickHandler) {
        itemClickHandlers.add(handler)
    }

    fun update(dataItems: List<DataItem>) {
        items = dataItems
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup): HeroBannerViewHolder =
        HeroBannerViewHolder.create(parent).also { it.itemClickedHandler = this }

    override fun onBindViewHolder(viewHolder: HeroBannerViewHolder, position: Int) {
        viewHolder.bind(items[position], position)
    }

    override fun itemClicked(item: DataItem, position: Int) {
        for (handler in itemClickHandlers) {
            handler.itemClicked(item, position)
        }
    }
}
