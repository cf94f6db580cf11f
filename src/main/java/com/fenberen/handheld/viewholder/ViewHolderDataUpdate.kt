/*
 * A contract for filling a view from one data item and its list position.
 */
package com.fenberen.handheld.viewholder

import com.valmeria.fenberen.common.data.DataItem

interface ViewHolderDataUpdate {
    fun bind(data: DataItem, position: Int)
}
