/*
 * Plain holder for a card row: its view, the img_card image, the bound DataItem and an optional
 * click forwarder.
 */
package app.ui.holder

import android.view.View
import android.widget.ImageView
import app.R
import com.valmeria.fenberen.common.data.DataItem

class CardImageHolder(itemView: View) {
    var item: DataItem? = null
    val itemView: View = itemView
    var handler: ItemClickForwarder? = null
    val imageView: ImageView = itemView.findViewById(R.id.img_card)
}
