/*
 * Binds a DataMyService item into the thumbnail tile layout. create inflates the layout without
 * attaching it to the parent, and the constructor looks up the title, subtitle and image views
 * once. bind then copies the item's title and subtitle into the text views and starts a Glide
 * image load.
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
import com.valmeria.fenberen.common.data.DataMyService

class MyServiceViewHolder(itemView: View) : GenericViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.concert_tile_title_text)
    private val subTitleView: TextView = itemView.findViewById(R.id.concert_tile_subtitle_text)
    private val imageView: ImageView = itemView.findViewById(R.id.concert_tile_image)
    private lateinit var myService: DataMyService

    /**
     * bind expects a DataMyService, and any other DataItem subtype fails the cast; position is not
     * used. Glide shows default_video while loading, when imageUrl is null and when the load
     * fails.
     */
    override fun bind(data: DataItem, position: Int) {
        myService = data as DataMyService

        titleView.text = myService.title
        subTitleView.text = myService.subTitle

        Glide.with(imageView)
            .load(myService.imageUrl)
            .overrideIfWrapContent(imageView)
            .placeholder(R.drawable.default_video)
            .fallback(R.drawable.default_video)
            .error(R.drawable.default_video)
            .into(imageView)
    }

    companion object {
        fun create(parent: ViewGroup): MyServiceViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.thumbnail_tile, parent, false)
            return MyServiceViewHolder(view)
        }
    }
}
