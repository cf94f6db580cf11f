package com.valmeria.fenberen.common.logs

import com.valmeria.client.svod.model.CurrentPosition
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.app.AppInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Stores where the user stopped in a concert (POST v1/content/{id}/current-position), off the main
 * thread, so it can be resumed later. A failed call is logged and dropped.
 */
class PositionLogger {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun setPosition(contentId: String, position: CurrentPosition): Job =
        scope.launch {
            val call = VideoService.contentApi.setCurrentPosition(contentId, VideoService.languageCode, position, AppInfo.version)
            VideoService.callWithErrorHandling(TAG, call)
        }

    fun release() {
        scope.cancel()
    }

    companion object {
        private const val TAG = "Position"
    }
}
