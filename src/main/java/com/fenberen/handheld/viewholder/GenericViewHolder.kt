/*
 * Base view holder carrying an optional click handler that subclasses report taps to.
 */
package com.fenberen.handheld.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valmeria.fenberen.common.fragment.ItemClickHandler

abstract class GenericViewHolder(view: View) : RecyclerView.ViewHolder(view), ViewHolderDataUpdate {
    var itemClickedHandler: ItemClickHandler? = null
}
