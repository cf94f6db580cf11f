/*
 * Binds a DataItem to a hero banner slide of an image slider, loading its HERO_BANNER image
 * through Glide into the tile's image view. Unlike the grid holders, it sets the click listener in
 * each bind, so a tap reports the position passed to the latest bind rather than an adapter
 * position.
 */
package com.fenberen.handheld.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.fenberen.handheld.R
import com.fenberen.handheld.extensions.overrideIfWrapContent
import com.smarteist.autoimageslider.SliderViewAdapter
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.fragment.ItemClickHandler
import com.valmeria.fenberen.mobile.component.CenterBottomImageView

class HeroBannerViewHolder(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
    private val heroBannerImage: ImageView
    var itemClickedHandler: ItemClickHandler? = null

    private lateinit var dataItem: DataItem

    fun bind(data: DataItem, position: Int) {
        // The lambda reads dataItem only when tapped, so assigning it after setting the listener
        // is early enough.
        heroBannerImage.setOnClickListener{
            itemClickedHandler?.itemClicked(dataItem, position)
        }
        dataItem = data
        // No placeholder, fallback or error drawable is set here.
        overrideIfWrapContent(Glide.with(heroBannerImage).load(dataItem.getImageUrl(ImageKey)), heroBannerImage).into(heroBannerImage)
    }

    companion object {
        const val ImageKey = "HERO_BANNER"

        fun create(parent : ViewGroup) : HeroBannerViewHolder {
            val heroTileView = LayoutInflater.from(parent.context)
                .inflate(R.layout.hero_tile, parent, false)
            return HeroBannerViewHolder(heroTileView)
        }
    }

    init {
        // Looked up as the custom CenterBottomImageView but stored as a plain ImageView.
        heroBannerImage = itemView.findViewById<CenterBottomImageView>(R.id.hero_tile_image)
    }
}
