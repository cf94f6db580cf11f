/*
 * Wraps a Track as a data item, passing its images upward and exposing its title and artists.
 */
package com.valmeria.fenberen.common.data

import com.valmeria.client.svod.model.Track

class DataTrack(id: String, link: String?, val track: Track) : DataItem(id, link, track.images) {
    override val itemType: ItemType = ItemType.Track
    val title: String = track.title
    val artists: String = track.artists
}
