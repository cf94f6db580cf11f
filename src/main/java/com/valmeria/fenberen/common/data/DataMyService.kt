/*
 * A data item holding a service entry's title, subtitle and optional image.
 */
package com.valmeria.fenberen.common.data

class DataMyService(id: String, val title: String, val subTitle: String, val imageUrl: String?) : DataItem(id) {
    override val itemType: ItemType = ItemType.MyService
}
