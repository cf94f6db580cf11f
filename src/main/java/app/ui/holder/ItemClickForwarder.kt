/*
 * Passes an item click to the click target of the holder it wraps, and does nothing when that
 * target is null. An index of 0 needs a HeroBannerHolder; any other index needs a SectionHolder,
 * or the cast throws.
 */
package app.ui.holder

import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.fragment.ItemClickHandler

class ItemClickForwarder(val holder: BaseHolder, val index: Int) :
    ItemClickHandler {
    override fun itemClicked(item: DataItem, i: Int) {
        when (index) {
            0 -> {
                val bannerHolder: HeroBannerHolder = holder as HeroBannerHolder
                if (bannerHolder.clickTarget != null) {
                    (bannerHolder.clickTarget as ItemClickHandler).itemClicked(item, i)
                }
            }
            else -> {
                val sectionHolder: SectionHolder = holder as SectionHolder
                if (sectionHolder.clickTarget != null) {
                    (sectionHolder.clickTarget as ItemClickHandler).itemClicked(item, i)
                }
            }
        }
    }
}
