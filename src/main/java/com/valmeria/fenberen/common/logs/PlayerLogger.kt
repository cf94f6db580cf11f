/*
 * Maps each player callback to a fixed event name and sends one track event whose properties come
 * from the matching LogInfo map. Every public method goes through track, which copies the map into
 * a Properties object. release clears the client reference, after which track does nothing.
 */
package com.valmeria.fenberen.common.logs

import android.content.Context
import com.segment.analytics.Analytics
import com.segment.analytics.Properties

/**
 * Reports the player's playback, content and ad events to the analytics service, one track event
 * each, with the info's fields as properties. After release nothing more is sent.
 */
class PlayerLogger(context: Context) {
    /**
     * Given the application context rather than the passed one, so the logger keeps no Activity
     * alive. It is nullable so that release can drop it.
     */
    private var analytics: Analytics? = Analytics.with(context.applicationContext)

    /**
     * Event names are sent verbatim, so their exact text, including case and spacing, is what
     * identifies each event.
     */
    fun logPlaybackStarted(info: VideoPlaybackLogInfo) = track("Video Playback Started", info.toProperties())
    fun logPlaybackPaused(info: VideoPlaybackLogInfo) = track("Video Playback Paused", info.toProperties())
    fun logPlaybackResumed(info: VideoPlaybackLogInfo) = track("Video Playback Resumed", info.toProperties())
    fun logPlaybackCompleted(info: VideoPlaybackLogInfo) = track("Video Playback Completed", info.toProperties())
    fun logPlaybackBufferStarted(info: VideoPlaybackLogInfo) = track("Video Playback Buffer Started", info.toProperties())
    fun logPlaybackBufferCompleted(info: VideoPlaybackLogInfo) = track("Video Playback Buffer Completed", info.toProperties())
    fun logPlaybackSeekCompleted(info: VideoPlaybackLogInfo) = track("Video Playback Seek Completed", info.toProperties())

    /** info carries the seek target; position is where the seek began. */
    fun logPlaybackSeekStarted(info: VideoPlaybackLogInfo, position: Int) =
        track("Video Playback Seek Started", info.toProperties() + ("seek_position" to position))

    /**
     * state is sent under the key method, and details may be null. These entries are added after
     * the playback map, so they replace any keys with the same names.
     */
    fun logPlaybackInterrupted(info: VideoPlaybackLogInfo, state: String, details: String?) =
        track("Video Playback Interrupted", info.toProperties() + mapOf("method" to state, "details" to details))

    fun logContentStarted(info: VideoContentLogInfo) = track("Video Content Started", info.toProperties())
    fun logContentPlaying(info: VideoContentLogInfo) = track("Video Content Playing", info.toProperties())
    fun logContentCompleted(info: VideoContentLogInfo) = track("Video Content Completed", info.toProperties())
    fun logAdStarted(info: VideoAdLogInfo) = track("Video Ad Started", info.toProperties())
    fun logAdPlaying(info: VideoAdLogInfo) = track("Video Ad Playing", info.toProperties())
    fun logAdCompleted(info: VideoAdLogInfo) = track("Video Ad Completed", info.toProperties())

    /**
     * Only stops this logger from sending; the analytics client itself is left running.
     */
    fun release() {
        analytics = null
    }

    private fun track(event: String, values: Map<String, Any?>) {
        val properties = Properties()
        // Each entry is copied over unchanged, null values included.
        values.forEach { (key, value) -> properties.putValue(key, value) }
        // The ?. call skips sending once release has set analytics to null.
        analytics?.track(event, properties)
    }
}
