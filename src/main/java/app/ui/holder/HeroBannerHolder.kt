/*
 * Shows a section's items in an image slider and decides on each bind whether the slider cycles by
 * itself. The SliderAdapter is built once with an empty queue and an empty list. It gets the
 * section's items on every bind and sends slide taps through ItemClickForwarder.
 */
package app.ui.holder

import adapters.SliderAdapter
import android.view.View
import com.fenberen.handheld.R
import com.smarteist.autoimageslider.SliderView
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.data.SectionItem
import java.util.LinkedList

class HeroBannerHolder(itemView: View) : BaseHolder(itemView) {
    private val slider = itemView.findViewById<SliderView>(R.id.slider)

    private val sliderAdapter = SliderAdapter().apply {
        queue = LinkedList()
        items = emptyList()
    }

    init {
        slider.setSliderAdapter(sliderAdapter)
        sliderAdapter.clickHandler = ItemClickForwarder(this, 0)
    }

    override fun bind(data: DataItem, position: Int) {
        // Any item other than a SectionItem throws here.
        val s = data as SectionItem
        sliderAdapter.items = s.dataItems
        sliderAdapter.notifyDataSetChanged()

        if (s.sectionType == SectionItem.SectionType.HeroBanner) {
            slider.setAutoCycle(true)
            slider.setAutoCycleDirection(2)

            // restart the slider's auto-cycle timer only when there is something to cycle through
            if (s.dataItems.size > 1) {
                slider.d.run {
                    removeCallbacks(slider)
                    postDelayed(slider, slider.h.toLong())
                }
            } else {
                slider.d.removeCallbacks(slider)
            }
        } else {
            // Each branch resets what the other one sets, so a holder bound again with a different
            // section type stops cycling.
            slider.setAutoCycle(false)
            slider.d.removeCallbacks(slider)
        }
    }
}
