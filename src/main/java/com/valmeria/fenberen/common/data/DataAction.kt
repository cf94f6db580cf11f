/*
 * Adapts an ItemAction into an Action data item, passing its images up to DataItem and turning a
 * null title into an empty string.
 */
package com.valmeria.fenberen.common.data

import com.valmeria.client.svod.model.ItemAction

class DataAction(id: String, clickUrl: String?, val action: ItemAction) :
    DataItem(id, clickUrl, action.images) {
    override val itemType = ItemType.Action
    val title: String = action.title ?: ""
}
