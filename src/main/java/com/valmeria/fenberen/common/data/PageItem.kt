/*
 * Describes a page of content: its layout type, optional background and title, a view-more flag
 * and the child items it holds.
 */
package com.valmeria.fenberen.common.data

class PageItem(
    id: String,
    val pageType: PageType,
    val backgroundUrl: String?,
    title: String?,
    val hasViewMore: Boolean,
    val dataItems: List<DataItem>
) : DataItem(id) {
    enum class PageType {
        Stack,
        Grid,
        Swimlane,
        SwimlaneWithProgress
    }

    val title: String = title ?: ""

    override val itemType: ItemType
        get() = ItemType.Page
}
