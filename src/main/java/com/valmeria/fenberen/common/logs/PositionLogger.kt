package com.valmeria.fenberen.common.logs

import com.valmeria.client.svod.model.CurrentPosition
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.app.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Stores where the user stopped in a concert (POST v1/content/{id}/current-position), so it can be
 * resumed later. The call runs on an IO thread, and setPosition returns once it is done, so the
 * refreshes signalled after it read the stored position. A failed call is logged and dropped.
 */
class PositionLogger {
    fun setPosition(contentId: String, position: CurrentPosition) {
        runBlocking(Dispatchers.IO) {
            val call = VideoService.contentApi.setCurrentPosition(contentId, VideoService.languageCode, position, AppInfo.version)
            VideoService.callWithErrorHandling(TAG, call)
        }
    }

    // Nothing is pending: each store is done before setPosition returns.
    fun release() {
    }

    companion object {
        private const val TAG = "Position"
    }
}
