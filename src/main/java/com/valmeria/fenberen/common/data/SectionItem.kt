/*
 * Describes a section within a page: its type, title, subtitle, view-more flag and child items. A
 * null title is stored as an empty string.
 */
package com.valmeria.fenberen.common.data

class SectionItem(
    id: String,
    val sectionType: SectionType,
    title: String?,
    val hasViewMore: Boolean,
    subtitle: String?,
    val dataItems: List<DataItem>
) : DataItem(id, subtitle) {
    enum class SectionType {
        Swimlane,
        SwimlaneWithProgress,
        PromoBanner,
        HeroBanner
    }

    val title: String = title ?: ""

    override val itemType: ItemType
        get() = ItemType.Section
}
