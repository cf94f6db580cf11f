/*
 * Shows a DataTrack as a thumbnail tile with title, artists and a portrait image loaded by Glide.
 * bind keeps the item so the click listener can pass it, with the adapter position, to
 * itemClickedHandler. It shares the thumbnail_tile layout and view ids with VideoViewHolder.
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
import com.valmeria.fenberen.common.data.DataTrack

class TrackViewHolder(itemView: View) : GenericViewHolder(itemView) {

    companion object {
        /**
         * This is the image key passed to getImageUrl on the track to choose which thumbnail to
         * load.
         */
        const val ImageKey = "THUMBNAIL_PORTRAIT"

        fun create(parent: ViewGroup): TrackViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.thumbnail_tile, parent, false)
            return TrackViewHolder(view)
        }
    }

    private lateinit var track: DataTrack
    private val titleView: TextView = itemView.findViewById(R.id.concert_tile_title_text)
    private val artistView: TextView = itemView.findViewById(R.id.concert_tile_subtitle_text)
    private val imageView: ImageView = itemView.findViewById(R.id.concert_tile_image)

    /**
     * The listener is set once per holder and reads whichever track was bound last, so it stays
     * correct after recycling.
     */
    init {
        itemView.setOnClickListener {
            itemClickedHandler?.itemClicked(track, adapterPosition)
        }
    }

    override fun bind(data: DataItem, position: Int) {
        track = (data as DataTrack)
        titleView.text = track.title
        artistView.text = track.artists
        // The request targets the same recycled ImageView, so Glide replaces any earlier load for
        // it. default_video is shown while loading, when the URL is null (fallback) and when
        // loading fails (error).
        Glide.with(imageView)
            .load(track.getImageUrl(ImageKey))
            .overrideIfWrapContent(imageView)
            .placeholder(R.drawable.default_video)
            .fallback(R.drawable.default_video)
            .error(R.drawable.default_video)
            .into(imageView)
    }

}
