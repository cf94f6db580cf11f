/*
 * Sends a playlist to a Cast receiver and tracks what the receiver is playing. play turns each
 * non-pre-roll asset into a MediaQueueItem whose MediaInfo carries Gson-serialized custom data,
 * including an analytics payload. It then loads these items as one queue through the current
 * session's RemoteMediaClient. Cast state changes drive isConnected and the media-status callback
 * registration, and onStatusUpdated reads the custom data back from the receiver's current item to
 * publish its parent id. initChromecast must run before any instance is created, because the
 * constructor and every method read the companion's lateinit fields, which would otherwise throw
 * UninitializedPropertyAccessException.
 */
package com.fenberen.handheld.fragment.showscreen.player

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import com.google.gson.Gson
import com.segment.analytics.Analytics
import com.valmeria.fenberen.common.appconfigs.AppConfigs
import org.json.JSONObject

class ChromecastManager : RemoteMediaClient.Callback(),
    CastStateListener,
    SessionManagerListener<Session> {

    /**
     * Holds state shared by every instance, filled once by initChromecast.
     */
    companion object {
        private lateinit var castContext: CastContext
        private lateinit var analytics: Analytics
        private lateinit var segmentWriteKey: String
        private lateinit var gson: Gson

        const val TAG = "ChromecastManager"

        fun initChromecast(app: Application) {
            castContext = CastContext.getSharedInstance(app)
            analytics = Analytics.with(app)
            segmentWriteKey = "YOUR_SEGMENT_WRITE_KEY"
            gson = Gson()
        }
    }

    /**
     * Starts at false, so the init call to updateConnectionState registers the status callback
     * only when a session is already connected.
     */
    val isConnected = MutableLiveData(false)

    /**
     * An empty string means no known parent is playing; play sets it and onStatusUpdated
     * overwrites it from receiver data.
     */
    val currentPlayingParentId = MutableLiveData("")
    /**
     * Last content id seen by onStatusUpdated, used to skip repeated status callbacks for the same
     * item; it equals the asset id because MediaInfo.Builder receives assetId.
     */
    private var currentCastContendId: String? = null
    private var currentCastCustomData: CastCustomData? = null
    private var mediaQueueItems: Array<out MediaQueueItem>? = null

    init {
        // register the listeners and publish the current connection state
        castContext.sessionManager.addSessionManagerListener(this, Session::class.java)
        castContext.addCastStateListener(this)
        updateConnectionState()
    }

    fun play(
        playerLoadData: PlayerManager.PlayerLoadData,
        autoplay: Boolean,
        startTime: Long,
    ) {
        // first() throws NoSuchElementException on an empty playlist; the parent id comes from the
        // first entry even if that entry is a pre-roll that gets filtered out below.
        currentPlayingParentId.value = playerLoadData.playlist.first().parentId
        mediaQueueItems = createMediaQueueItem(
            playerLoadData = playerLoadData,
            autoplay = autoplay,
            startTime = startTime,
        )
        // When every entry was a pre-roll, nothing is loaded, but the parent id set above stays
        // published.
        if (mediaQueueItems.isNullOrEmpty()) {
            return
        }
        // Loads from index 0 with repeat off; with no current cast session the safe call makes
        // this a no-op.
        getRemoteClient()?.queueLoad(mediaQueueItems!!, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, JSONObject())

    }

    private fun createMediaQueueItem(
        playerLoadData: PlayerManager.PlayerLoadData,
        autoplay: Boolean,
        startTime: Long,
    ): Array<out MediaQueueItem> {
        val mediaItemList: MutableList<MediaQueueItem> = mutableListOf()

        // Each remaining asset becomes one queue item, in playlist order.
        getChromecastVideoLink(playerLoadData.playlist).forEach { data ->
            val analyticsData = buildAnalyticsData(data, data.videoLink.videoType)
            val castDataCustom = CastCustomData(
                currentId = data.assetId,
                parentId = data.parentId,
                currentIndex = 0,
                analyticsData = analyticsData
            )

            // A null mediaUri becomes an empty content URL.
            val castItem = CastItem(
                assetId = data.assetId,
                title = data.title,
                subTitle = data.subTitle,
                videoUrl = data.videoLink.mediaUri ?: "",
                webImages = data.webImages,
                castCustomData = castDataCustom
            )

            // Only the first queued item resumes at startTime, e.g. startTime 90000 over three
            // items gives start times of 90.0, 0 and 0 seconds.
            mediaItemList += buildMediaQueueItem(
                castItem = castItem,
                autoplay = autoplay,
                startTime = if (mediaItemList.isEmpty()) startTime else 0L
            )
        }

        return mediaItemList.toTypedArray()
    }

    private fun buildMediaQueueItem(
        castItem: CastItem,
        autoplay: Boolean,
        startTime: Long
    ): MediaQueueItem {
        val movieMetadata =
            MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        movieMetadata.putString(
            MediaMetadata.KEY_TITLE,
            castItem.title
        )

        movieMetadata.putString(
            MediaMetadata.KEY_SUBTITLE,
            castItem.subTitle
        )

        // Every image in the list is attached in order, with no filtering.
        val selectBestQualityWebImage = castItem.webImages

        selectBestQualityWebImage.forEach { webImage ->
            movieMetadata.addImage(webImage)
        }
        // The Gson output is parsed into a JSONObject for setCustomData, and onStatusUpdated
        // reverses this with gson.fromJson, so CastCustomData field names must stay stable across
        // both ends.
        val gsonData = gson.toJson(castItem.castCustomData)
        return MediaQueueItem
            .Builder(MediaInfo
                .Builder(castItem.assetId)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4")
                .setMetadata(movieMetadata)
                .setStreamDuration(MediaInfo.UNKNOWN_DURATION)
                .setContentUrl(castItem.videoUrl)
                .setCustomData(JSONObject(gsonData))
                .build())
            .setAutoplay(autoplay)
            // start time is given in milliseconds, the queue item expects seconds
            .setStartTime(startTime.toDouble() / 1000)
            .build()
    }

    /**
     * Returns a JSON string that is stored as a plain string field inside CastCustomData, so it
     * ends up as JSON encoded inside the custom data JSON.
     */
    private fun buildAnalyticsData(
        data: PlayerManager.PlayerAssetData,
        videoType: String?,
    ): String {
        val analyticProperties: MutableMap<String, Any> = mutableMapOf<String, Any>().apply {
            this["asset_id"] = data.assetId
            this["asset_type"] = data.assetType
            // True only for the exact value "LIVE"; a null videoType gives false here and an empty
            // video_type below.
            this["livestream"] = videoType == "LIVE"
            this["video_type"] = videoType.orEmpty()
            // Added last, so any matching keys from AppConfigs.appAnalytics overwrite the four
            // properties above.
            putAll(AppConfigs.appAnalytics)
        }

        val anonymousId: String = analytics.analyticsContext.traits().anonymousId()

        // A missing user id is sent as an empty string rather than null.
        val userId: String = analytics.analyticsContext.traits().userId().orEmpty()

        val analyticData: MutableMap<Any, Any?> = mutableMapOf<Any, Any?>().apply {
            put("anonymousId", anonymousId)
            put("userId", userId)
            put("writeKey", segmentWriteKey)
            put("properties", analyticProperties)
        }

        return gson.toJson(analyticData)
    }

    private fun getChromecastVideoLink(playlist: List<PlayerManager.PlayerAssetData>): List<PlayerManager.PlayerAssetData> {
        // pre-roll items are not sent to the cast device
        val playlistMultiCP = playlist.filter { data ->
            data.videoLink.videoType != "PRE_ROLL"
        }
        return playlistMultiCP
    }

    /**
     * Undoes the registrations made in init; the callback is removed only from the current
     * session's client, if there is one.
     */
    fun release() {
        getRemoteClient()?.unregisterCallback(this)
        castContext.sessionManager.removeSessionManagerListener(this, Session::class.java)
        castContext.removeCastStateListener(this)
    }

    private fun getRemoteClient(): RemoteMediaClient? =
        castContext
            .sessionManager
            .currentCastSession
            ?.remoteMediaClient


    /**
     * Clearing the remembered content id lets the next status update for the same content publish
     * its parent id again.
     */
    private fun resetPlayingData() {
        currentCastCustomData = null
        currentCastContendId = null
        currentPlayingParentId.value = ""
    }


    /**
     * Acts only when the connected flag changes, e.g. false to CONNECTED registers the callback
     * and calls onStatusUpdated at once to pick up media already playing on the receiver.
     */
    private fun updateConnectionState() {
        val connected = castContext.castState == CastState.CONNECTED

        if (isConnected.value != connected) {
            isConnected.value = connected

            if (isConnected.value == true) {
                getRemoteClient()
                    ?.registerCallback(this)
                onStatusUpdated()
            } else {
                getRemoteClient()
                    ?.unregisterCallback(this)
            }
        }
    }

    override fun onCastStateChanged(newState: Int) {
        updateConnectionState()
    }

    /**
     * Clears the playing data so observers see no parent once the session is gone.
     */
    override fun onSessionEnded(session: Session, error: Int) {
        resetPlayingData()
    }

    override fun onSessionEnding(session: Session) {
        //Stop the playback when the session is ending
        getRemoteClient()
            ?.stop()
    }

    override fun onSessionResumeFailed(session: Session, error: Int) {
        //Not implemented
    }

    override fun onSessionResumed(session: Session, wasSuspended: Boolean) {
        //track analytics event
        analytics.track("Chromecast Resumed", null)
    }

    override fun onSessionResuming(session: Session, sessionId: String) {
        //Not implemented
    }

    override fun onSessionStartFailed(session: Session, error: Int) {
        //Not implemented
    }

    override fun onSessionStarted(session: Session, sessionId: String) {
        //track analytics event
        analytics.track("Chromecast Started", null)
    }

    override fun onSessionStarting(session: Session) {
        //Not implemented
    }

    override fun onSessionSuspended(session: Session, reason: Int) {
        //Not implemented
    }

    /**
     * Called by RemoteMediaClient on each status change and directly by updateConnectionState.
     */
    override fun onStatusUpdated() {
        val remoteClient = getRemoteClient() ?: return

        val castNewContentId = remoteClient
            .currentItem
            ?.media
            ?.contentId
        // When there is no current item both ids can be null and the call returns early; when the
        // item disappears after one was playing, the id becomes null and the code below clears the
        // parent id.
        if (currentCastContendId == castNewContentId) {
            return
        } else {
            currentCastContendId = castNewContentId
        }

        val customData = remoteClient
            .currentItem
            ?.media
            ?.customData
        // Items without custom data, such as media loaded by another sender, publish an empty
        // parent id.
        if (customData != null) {
            val castCustomData: CastCustomData =
                gson.fromJson(customData.toString(), CastCustomData::class.java)
            currentPlayingParentId.value = castCustomData.parentId
            currentCastCustomData = castCustomData
            return
        }

        currentPlayingParentId.value = ""
    }


    /**
     * Intermediate values gathered per asset and turned into a MediaQueueItem by
     * buildMediaQueueItem.
     */
    data class CastItem(
        val assetId: String,
        val title: String,
        val subTitle: String,
        val videoUrl: String,
        val webImages: List<WebImage>,
        val castCustomData: CastCustomData,
    )

    /**
     * Travels to the receiver as MediaInfo custom data and is read back in onStatusUpdated, so
     * every field must survive the Gson round trip.
     */
    data class CastCustomData(
        val currentId: String,
        val parentId: String,
        val currentIndex: Int,
        val analyticsData: String,
    )
}
