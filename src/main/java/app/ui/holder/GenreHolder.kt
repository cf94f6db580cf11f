/*
 * Shows a genre's square thumbnail in a row, with taps on the whole row going through a
 * ClickDispatcher created once in init. Each bind starts a Glide load and passes it through
 * ImageLoader.configure before it goes into the image.
 */
package app.ui.holder

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.fenberen.handheld.R
import com.valmeria.fenberen.common.data.DataGenre
import com.valmeria.fenberen.common.data.DataItem
import app.download.ImageLoader
import app.ui.events.ClickDispatcher

class GenreHolder(view: View) : BaseHolder(view) {
    private val image = view.findViewById<ImageView>(R.id.image)
    private lateinit var genre: DataGenre
    init {
        view.setOnClickListener(ClickDispatcher(15, this))
    }

    override fun bind(data: DataItem, position: Int) {
        // Items that are not a DataGenre return early, which leaves the image as it was.
        genre = data as? DataGenre ?: return

        val request = Glide.with(image)
            .load(genre.getImageUrl("THUMBNAIL_SQUARE"))
        ImageLoader.configure(request, image)
            .k(R.drawable.placeholder_genre)
            .f(R.drawable.placeholder_genre)
            .e(R.drawable.placeholder_genre)
            .into(image)
    }
}
