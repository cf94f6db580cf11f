/*
 * Forwards a click on one of a type 2 ItemViewHolder's images to that holder's click target,
 * passing its current item and position, and does nothing when no target is set.
 */
package app.ui.holder

import android.view.View
import com.valmeria.fenberen.common.fragment.ItemClickHandler

class ViewClickListener(val holder: ItemViewHolder, val index: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            0 -> {
                if (holder.clickTarget != null) {
                    (holder.clickTarget as ItemClickHandler).itemClicked(
                        holder.item, holder.position()
                    )
                }
            }
            else -> {
                if (holder.clickTarget != null) {
                    (holder.clickTarget as ItemClickHandler).itemClicked(
                        holder.item, holder.position()
                    )
                }
            }
        }
    }
}
