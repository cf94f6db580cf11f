/*
 * Callback for a clicked data item and its list position.
 */
package com.valmeria.fenberen.common.fragment

import com.valmeria.fenberen.common.data.DataItem

interface ItemClickHandler {
    fun itemClicked(item: DataItem, position: Int)
}
