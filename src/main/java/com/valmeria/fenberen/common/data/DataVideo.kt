/*
 * Wraps a Video as a Concert list item, taking its images, title and artists from the video when
 * it is built.
 */
package com.valmeria.fenberen.common.data

import com.valmeria.client.svod.model.Video

open class DataVideo(id: String, subtitle: String?, val video: Video) :
    DataItem(id, subtitle, video.images) {
    val title: String = video.title
    val artists: String = video.artists
    override val itemType = ItemType.Concert
}
