/*
 * Shows a promotional banner taken from the first entry of a SectionItem. bind sets the optional
 * caption, stores that first entry and loads its background and title images by key into two image
 * views. Clicks on either image are wired once in init and report the stored entry with the
 * current adapter position to itemClickedHandler, so the handler receives whatever bind stored
 * last.
 */
package com.fenberen.handheld.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.fenberen.handheld.R
import com.fenberen.handheld.extensions.overrideIfWrapContent
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.data.SectionItem

class PromoBannerViewHolder(itemView: View) : GenericViewHolder(itemView) {

    private val textView: TextView = itemView.findViewById(R.id.smallPromoTextView)
    private val titleImageView: ImageView = itemView.findViewById(R.id.smallPromoImageViewTitle)
    private val backgroundView: ImageView = itemView.findViewById(R.id.smallPromoImageViewBackground)
    private lateinit var promoBanner: DataItem

    init {
        // adapterPosition is read when the click happens rather than at bind, so it reflects moves
        // made after binding.
        backgroundView.setOnClickListener { itemClickedHandler?.itemClicked(promoBanner, adapterPosition) }
        titleImageView.setOnClickListener { itemClickedHandler?.itemClicked(promoBanner, adapterPosition) }
    }

    override fun bind(data: DataItem, position: Int) {
        val sectionItem = data as SectionItem

        // With no entries, every view keeps whatever the previous bind left in it.
        if (sectionItem.dataItems.isEmpty()) {
            return
        }

        // A null or blank title hides the caption with GONE, so it takes no layout space.
        if (sectionItem.title.isNullOrBlank()) {
            textView.visibility = View.GONE
        }
        else {
            textView.text = sectionItem.title
            textView.visibility = View.VISIBLE
        }

        promoBanner = sectionItem.dataItems[0]

        Glide.with(backgroundView)
            .load(promoBanner.getImageUrl(BackgroundKey))
            .overrideIfWrapContent(backgroundView)
            .into(backgroundView)

        Glide.with(titleImageView)
            .load(promoBanner.getImageUrl(TitleKey))
            .overrideIfWrapContent(titleImageView)
            .into(titleImageView)
    }

    companion object {

        const val BackgroundKey = "PUBLICITY_SMALL_BACKGROUND"
        const val TitleKey = "PUBLICITY_SMALL_TITLE"

        fun create(parent: ViewGroup): PromoBannerViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.promo_tile, parent, false)
            return PromoBannerViewHolder(view)
        }
    }
}
