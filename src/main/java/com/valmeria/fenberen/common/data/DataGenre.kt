/*
 * Adapts a Genre into a Genre data item; only the genre's images are kept, through DataItem.
 */
package com.valmeria.fenberen.common.data

import com.valmeria.client.svod.model.Genre

class DataGenre(id: String, clickUrl: String?, genre: Genre) :
    DataItem(id, clickUrl, genre.images) {

    override val itemType = ItemType.Genre
}
