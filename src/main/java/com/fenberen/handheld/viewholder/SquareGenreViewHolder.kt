/*
 * Shows a genre as a square image tile. bind keeps the DataGenre and loads its THUMBNAIL_SQUARE
 * image, and a click anywhere on the tile reports the kept genre with the current adapter position
 * to itemClickedHandler.
 */
package com.fenberen.handheld.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.fenberen.handheld.R
import com.fenberen.handheld.extensions.overrideIfWrapContent
import com.valmeria.fenberen.common.data.DataGenre
import com.valmeria.fenberen.common.data.DataItem

class SquareGenreViewHolder(view: View) : GenericViewHolder(view) {

    private val imageView: ImageView = view.findViewById(R.id.tile_image)

    private lateinit var genre: DataGenre

    init {
        view.setOnClickListener { itemClickedHandler?.itemClicked(genre, adapterPosition) }
    }

    override fun bind(data: DataItem, position: Int) {

        // Items that are not genres are ignored rather than cast, so the image and the stored
        // genre from any earlier bind remain.
        if (data !is DataGenre) {
            return
        }

        genre = data

        // default_genre covers loading, a null URL and a failed load.
        Glide.with(imageView)
            .load(genre.getImageUrl(ImageKey))
            .overrideIfWrapContent(imageView)
            .placeholder(R.drawable.default_genre)
            .fallback(R.drawable.default_genre)
            .error(R.drawable.default_genre)
            .into(imageView)
    }

    companion object {

        const val ImageKey = "THUMBNAIL_SQUARE"

        fun create(parent: ViewGroup): SquareGenreViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.image_tile, parent, false)
            return SquareGenreViewHolder(view)
        }
    }
}
