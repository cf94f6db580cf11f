/*
 * Binds a DataVideo into a thumbnail tile, with title, artists and a portrait image fetched
 * through Glide. The class is open and video is protected, so subclasses call super.bind and then
 * read the stored item. Clicks report the last bound video and the current adapter position to
 * itemClickedHandler.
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
import com.valmeria.fenberen.common.data.DataVideo

open class VideoViewHolder(itemView: View) : GenericViewHolder(itemView) {

    companion object {
        const val ImageKey = "THUMBNAIL_PORTRAIT"

        fun create(parent: ViewGroup): VideoViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.thumbnail_tile, parent, false)
            return VideoViewHolder(view)
        }
    }

    /**
     * Set only by bind, so subclasses may read it only after super.bind has returned.
     */
    protected lateinit var video: DataVideo
    private val titleView: TextView = itemView.findViewById(R.id.concert_tile_title_text)
    private val artistView: TextView = itemView.findViewById(R.id.concert_tile_subtitle_text)
    private val imageView: ImageView = itemView.findViewById(R.id.concert_tile_image)

    init {
        itemView.setOnClickListener {
            itemClickedHandler?.itemClicked(video, adapterPosition)
        }
    }

    /**
     * The data must be a DataVideo, or the cast throws ClassCastException.
     */
    override fun bind(data: DataItem, position: Int) {
        video = (data as DataVideo)
        titleView.text = video.title
        artistView.text = video.artists
        // default_video covers three cases: loading, a null URL and a failed load.
        Glide.with(imageView)
            .load(video.getImageUrl(ImageKey))
            .overrideIfWrapContent(imageView)
            .placeholder(R.drawable.default_video)
            .fallback(R.drawable.default_video)
            .error(R.drawable.default_video)
            .into(imageView)
    }
}
