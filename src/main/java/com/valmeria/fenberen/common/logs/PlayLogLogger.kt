package com.valmeria.fenberen.common.logs

import com.valmeria.client.svod.model.PlayLog
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.app.AppInfo
import com.valmeria.fenberen.common.device.DeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Sends the play log (POST v1/commands/log) when a full video starts and when it stops, off the
 * main thread. A failed call is logged and dropped. release cancels what is still pending.
 */
class PlayLogLogger {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun logPlayLogStart(playLog: PlayLog): Job = send(playLog)

    fun logPlayLogStop(playLog: PlayLog): Job = send(playLog)

    private fun send(playLog: PlayLog): Job =
        scope.launch {
            val call = VideoService.logApi.logPlayAction(VideoService.languageCode, playLog, DeviceInfo.id, AppInfo.version)
            VideoService.callWithErrorHandling(TAG, call)
        }

    fun release() {
        scope.cancel()
    }

    companion object {
        private const val TAG = "PlayLog"
    }
}
