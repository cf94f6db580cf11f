/*
 * Hosts an image slider for a SectionItem. One SliderAdapter is created per holder and attached in
 * init, and bind only replaces that adapter's items with the section's entries. Clicks from slider
 * items are forwarded to this holder's itemClickedHandler with the position that the slider
 * adapter passes.
 */
package com.fenberen.handheld.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenberen.handheld.R
import com.fenberen.handheld.recycler.SliderAdapter
import com.smarteist.autoimageslider.SliderView
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.data.SectionItem
import com.valmeria.fenberen.common.fragment.ItemClickHandler

class SliderViewHolder(itemView: View) : GenericViewHolder(itemView) {

    private val sliderView: SliderView = itemView.findViewById(R.id.image_slider)
    private val adapter = SliderAdapter()

    init {
        sliderView.setSliderAdapter(adapter)

        // The forwarder reads itemClickedHandler when the click happens, so it uses whatever
        // handler is set at that moment.
        adapter.addItemClickHandler(object : ItemClickHandler {
            override fun itemClicked(item: DataItem, position: Int) {
                itemClickedHandler?.itemClicked(item, position)
            }
        })
    }

    override fun bind(data: DataItem, position: Int) {
        val section = data as SectionItem
        adapter.update(section.dataItems)
    }

    companion object {

        fun create(parent: ViewGroup): SliderViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.slider, parent, false)
            return SliderViewHolder(view)
        }
    }
}
