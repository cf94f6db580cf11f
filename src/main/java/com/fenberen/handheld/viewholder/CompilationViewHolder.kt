/*
 * Shows a DataCompilation as a thumbnail tile with title and subtitle text and a portrait image
 * loaded through Glide. The default video drawable is shown while loading, when the URL is null
 * and when loading fails. The holder reuses the thumbnail_tile layout. Its click listener,
 * registered once in init, sends the compilation from the latest bind and the current adapter
 * position to the handler.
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
import com.valmeria.fenberen.common.data.DataCompilation
import com.valmeria.fenberen.common.data.DataItem

class CompilationViewHolder(itemView: View) : GenericViewHolder(itemView) {
    private val imageView: ImageView = itemView.findViewById(R.id.concert_tile_image)
    private val artistView: TextView = itemView.findViewById(R.id.concert_tile_subtitle_text)
    private val titleView: TextView = itemView.findViewById(R.id.concert_tile_title_text)

    /**
     * Set by bind and read by the click listener, so it holds the compilation the tile currently
     * shows.
     */
    private lateinit var compilation: DataCompilation

    override fun bind(data: DataItem, position: Int) {
        // Throws ClassCastException for any other DataItem type.
        this.compilation = data as DataCompilation

        titleView.text = compilation.title
        artistView.text = compilation.subTitle
        overrideIfWrapContent(Glide.with(imageView).load(compilation.getImageUrl(ImageKey)), imageView)
             .placeholder(R.drawable.default_video)
             .fallback(R.drawable.default_video)
             .error(R.drawable.default_video)
             .into(imageView)
    }

    companion object {
        const val ImageKey = "THUMBNAIL_PORTRAIT"

        fun create(parent: ViewGroup) : CompilationViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.thumbnail_tile, parent, false)
            return CompilationViewHolder(view)
        }
    }

    init {
        itemView.setOnClickListener{
            itemClickedHandler?.itemClicked(compilation, adapterPosition)
        }
    }
}
