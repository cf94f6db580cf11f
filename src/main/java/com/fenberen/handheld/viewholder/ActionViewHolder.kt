/*
 * Shows a DataAction as a portrait thumbnail tile with its title. The image loads through Glide,
 * with a default video drawable used while loading and for missing or failed images. The click
 * listener, set once in init, reads the item stored by the latest bind, so a tap reports whatever
 * the holder currently shows, along with its adapter position.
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
import com.valmeria.fenberen.common.data.DataAction
import com.valmeria.fenberen.common.data.DataItem

class ActionViewHolder(itemView: View) : GenericViewHolder(itemView) {
    private val imageView: ImageView = itemView.findViewById(R.id.concert_tile_image)
    private val titleView: TextView = itemView.findViewById(R.id.concert_tile_title_text)

    private lateinit var item: DataAction

    override fun bind(data: DataItem, position: Int) {
        // Throws ClassCastException for any other DataItem type.
        item = data as DataAction

        titleView.text = item.title
        overrideIfWrapContent(Glide.with(imageView).load(data.getImageUrl(ImageKey)), imageView)
             .placeholder(R.drawable.default_video)
             .fallback(R.drawable.default_video)
             .error(R.drawable.default_video)
             .into(imageView)
    }

    companion object {
        /**
         * Key passed to getImageUrl to pick the portrait thumbnail image.
         */
        const val ImageKey = "THUMBNAIL_PORTRAIT"

        fun create(parent: ViewGroup) : ActionViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.thumbnail_tile, parent, false)
            return ActionViewHolder(view)
        }
    }

    init {
        itemView.setOnClickListener{
            itemClickedHandler?.itemClicked(item, adapterPosition)
        }
    }
}
