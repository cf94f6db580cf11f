/*
 * Base for list data items: it holds the id, an optional click URL and the image list, and each
 * subclass sets its own ItemType.
 */
package com.valmeria.fenberen.common.data

import com.valmeria.client.svod.model.Image

abstract class DataItem(
    itemId: String,
    val clickUrl: String?,
    private val images: List<Image>?
) {
    val id: String = itemId

    enum class ItemType{
        Page,
        Section,
        Genre,
        Concert,
        VideoWithProgress,
        Action,
        MyService,
        Track,
        TrackContent,
        Compilation
    }
    abstract val itemType: ItemType

    constructor(itemId: String) : this(itemId, null, null)
    constructor(itemId: String, clickUrl: String?) : this(itemId, clickUrl, null)

    /**
     * Returns the url of the first image whose type equals key, or null when no images were given
     * or none of them match.
     */
    fun getImageUrl(key: String): String? {
        return images?.find { it.type == key }?.url
    }
}
