/*
 * Adapts a Playlist into a Compilation data item, handing its images to DataItem and reading the
 * title and subtitle once, at construction.
 */
package com.valmeria.fenberen.common.data

import com.valmeria.client.svod.model.Playlist

class DataCompilation(id: String, clickUrl: String?, val playlist: Playlist) :
    DataItem(id, clickUrl, playlist.images) {

    override val itemType = ItemType.Compilation
    val title: String = playlist.title
    val subTitle: String = playlist.subtitle
}
