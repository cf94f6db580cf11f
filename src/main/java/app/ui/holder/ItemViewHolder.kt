/*
 * Binds one of several row layouts chosen by viewType: 0 for compilations, 1 for services, 2 for
 * promo sections, 3 for tracks, and 4 or any other value for videos. The constructor looks up the
 * views and sets the click listeners for that type. bind casts the data to the matching class,
 * stores it in item and loads its image through Glide with ImageLoader defaults. Callers must give
 * the same viewType to both steps, since the casts in bind and in the video getter depend on it.
 */
package app.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.R
import app.download.ImageLoader
import app.ui.events.ClickDispatcher
import com.bumptech.glide.Glide
import com.valmeria.fenberen.common.data.DataCompilation
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.data.DataMyService
import com.valmeria.fenberen.common.data.DataTrack
import com.valmeria.fenberen.common.data.DataVideo
import com.valmeria.fenberen.common.data.SectionItem

open class ItemViewHolder(val viewType: Int, view: View) : BaseHolder(view) {
    /**
     * Only bind sets item; for type 2 with an empty section it keeps its earlier value, and
     * reading it before any value is set throws UninitializedPropertyAccessException.
     */
    lateinit var item: DataItem
    /**
     * Typed as View because type 2 puts the img_small ImageView here while every other type uses a
     * TextView; bind casts it to match.
     */
    val subtitleView: View
    val titleView: TextView
    val imageView: ImageView

    init {
        when (viewType) {
            // Type 1 sets no click listener on the row.
            1 -> {
                titleView = itemView.findViewById(R.id.txt_title)
                subtitleView = itemView.findViewById<TextView>(R.id.txt_subtitle)
                imageView = itemView.findViewById(R.id.img_img)
            }
            0 -> {
                titleView = itemView.findViewById(R.id.txt_title)
                subtitleView = itemView.findViewById<TextView>(R.id.txt_subtitle)
                imageView = itemView.findViewById(R.id.img_img)
                itemView.setOnClickListener(ClickDispatcher(14, this))
            }
            3 -> {
                titleView = itemView.findViewById(R.id.txt_title)
                subtitleView = itemView.findViewById<TextView>(R.id.txt_subtitle)
                imageView = itemView.findViewById(R.id.img_img)
                itemView.setOnClickListener(ClickDispatcher(18, this))
            }
            4 -> {
                titleView = itemView.findViewById(R.id.txt_title)
                subtitleView = itemView.findViewById<TextView>(R.id.txt_subtitle)
                imageView = itemView.findViewById(R.id.img_img)
                itemView.setOnClickListener(ClickDispatcher(19, this))
            }
            // Type 2 has no row listener; the banner and the small image each get their own
            // ViewClickListener, with indexes 1 and 0.
            2 -> {
                titleView = itemView.findViewById(R.id.txt_promo_title)
                imageView = itemView.findViewById(R.id.img_banner)
                subtitleView = itemView.findViewById<ImageView>(R.id.img_small)
                imageView.setOnClickListener(ViewClickListener(this, 1))
                subtitleView.setOnClickListener(ViewClickListener(this, 0))
            }
            else -> {
                titleView = itemView.findViewById(R.id.txt_title)
                subtitleView = itemView.findViewById<TextView>(R.id.txt_subtitle)
                imageView = itemView.findViewById(R.id.img_img)
                itemView.setOnClickListener(ClickDispatcher(14, this))
            }
        }
    }

    override fun bind(data: DataItem, i: Int) {
        when (viewType) {
            2 -> {
                // A section with no items leaves the views untouched, so a reused holder still
                // shows the previous section's title and images.
                if ((data as SectionItem).dataItems.isNotEmpty()) {
                    if (data.title.isBlank()) {
                        titleView.visibility = View.GONE
                    } else {
                        titleView.text = data.title
                        titleView.visibility = View.VISIBLE
                    }
                    // Only the first item of the section is shown, and both image clicks report
                    // it.
                    item = data.dataItems[0]
                    // The small view gets the item's background image, while the banner gets its
                    // title image.
                    ImageLoader.applyDefaults(Glide.with(subtitleView as ImageView).load(
                        item.getImageUrl("PUBLICITY_SMALL_BACKGROUND")),
                        subtitleView
                    ).into(subtitleView as ImageView)
                    ImageLoader.applyDefaults(
                        Glide.with(imageView).load(item.getImageUrl("PUBLICITY_SMALL_TITLE")),
                        imageView
                    ).into(imageView)
                    return
                }
                return
            }
            1 -> {
                // DataMyService's getImageUrl takes no image key, unlike the other types.
                item = data as DataMyService
                titleView.text = (item as DataMyService).title
                (subtitleView as TextView).text = (item as DataMyService).subTitle
                ImageLoader.applyDefaults(
                    Glide.with(imageView).load((item as DataMyService).getImageUrl()),
                    imageView
                )
                    .k(R.drawable.placeholder)
                    .f(R.drawable.placeholder)
                    .e(R.drawable.placeholder)
                    .into(imageView)
                return
            }
            0 -> {
                item = data as DataCompilation
                titleView.text = (item as DataCompilation).title
                (subtitleView as TextView).text = (item as DataCompilation).subTitle
                ImageLoader.applyDefaults(
                    Glide.with(imageView).load((item as DataCompilation).getImageUrl("THUMBNAIL_PORTRAIT")),
                    imageView
                )
                    .k(R.drawable.placeholder)
                    .f(R.drawable.placeholder)
                    .e(R.drawable.placeholder)
                    .into(imageView)
                return
            }
            3 -> {
                item = data as DataTrack
                titleView.text = (item as DataTrack).title
                (subtitleView as TextView).text = (item as DataTrack).artists
                ImageLoader.applyDefaults(
                    Glide.with(imageView).load((item as DataTrack).getImageUrl("THUMBNAIL_PORTRAIT")),
                    imageView
                )
                    .k(R.drawable.placeholder)
                    .f(R.drawable.placeholder)
                    .e(R.drawable.placeholder)
                    .into(imageView)
                return
            }
            else -> {
                item = data as DataVideo
                titleView.text = video.title
                (subtitleView as TextView).text = video.artists
                val request = Glide.with(imageView).load(video.getImageUrl("THUMBNAIL_PORTRAIT"))
                ImageLoader.applyDefaults(request, imageView)
                    .k(R.drawable.placeholder)
                    .f(R.drawable.placeholder)
                    .e(R.drawable.placeholder)
                    .into(imageView)
                return
            }
        }
    }

    /**
     * Casts item on every read and throws if the holder last bound anything but a DataVideo.
     */
    val video: DataVideo
        get() = item as DataVideo

    /**
     * One shared binder instance per content type, exposed as static Java fields.
     */
    companion object {
        @JvmField
        val compilationBinder = CompilationBinder()
        @JvmField
        val myServiceBinder = MyServiceBinder()
        @JvmField
        val sectionBinder = SectionBinder()
        @JvmField
        val trackBinder = TrackBinder()
        @JvmField
        val videoBinder = VideoBinder()
    }
}
