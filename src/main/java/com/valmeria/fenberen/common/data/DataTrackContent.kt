/*
 * Wraps a Track as a list item, copying its title, artists and duration when it is built and
 * tagging it with the TrackContent item type.
 */
package com.valmeria.fenberen.common.data

import com.valmeria.client.svod.model.LikeStatus
import com.valmeria.client.svod.model.Track

class DataTrackContent(id: String, subtitle: String?, val track: Track) :
    DataItem(id, subtitle, track.images) {
    val title: String = track.title
    val artists: String = track.artists
    val duration: Int = track.duration.toInt()
    var likeStatus: LikeStatus? = track.likeStatus

    override val itemType: ItemType = ItemType.TrackContent
}
