/*
 * Adds to the video item a playback progress ratio, computed once at construction, and a
 * VideoWithProgress item type.
 */
package com.valmeria.fenberen.common.data

import com.valmeria.client.svod.model.Video

class DataVideoWithProgress(id: String, subtitle: String?, video: Video) :
    DataVideo(id, subtitle, video) {

    val progressRatio: Float
    override val itemType: ItemType = ItemType.VideoWithProgress

    init {
        val duration = video.duration.toInt() / 1000.toFloat()
        // Duration is divided by 1000 first, so a duration of 120000 with playPosition 60 gives 60
        // / 120.0 = 0.5.
        progressRatio = video.playPosition.toInt() / duration
    }
}
