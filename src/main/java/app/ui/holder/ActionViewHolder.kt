/*
 * Shows a DataAction's title and portrait thumbnail in one row, with row clicks routed through a
 * ClickDispatcher that is given this holder.
 */
package app.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.R
import app.download.ImageLoader
import app.ui.events.ClickDispatcher
import com.bumptech.glide.Glide
import com.valmeria.fenberen.common.data.DataAction
import com.valmeria.fenberen.common.data.DataItem

class ActionViewHolder(itemView: View) : BaseHolder(itemView) {
    var action: DataAction? = null
    val titleView: TextView
    val imageView: ImageView

    init {
        titleView = itemView.findViewById(R.id.txt_title)
        imageView = itemView.findViewById(R.id.img_img)
        itemView.setOnClickListener(ClickDispatcher(13, this))
    }

    override fun bind(data: DataItem, i: Int) {
        // Keeps the bound action in the action field; any item that is not a DataAction throws
        // ClassCastException here.
        action = data as DataAction
        titleView.text = action!!.title
        ImageLoader.applyDefaults(
            Glide.with(imageView).load(data.getImageUrl("THUMBNAIL_PORTRAIT")),
            imageView
        )
            .k(R.drawable.placeholder)
            .f(R.drawable.placeholder)
            .e(R.drawable.placeholder)
            .into(imageView)
    }

    /**
     * One shared ActionBinder instance, exposed as a static Java field.
     */
    companion object {
        @JvmField
        val actionBinder = ActionBinder()
    }
}
