/*
 * Wraps an ExoPlayer in a small playback state machine and publishes its changes to observers.
 * loadToPlayer stores a PlayerLoadData in playerData and adds one media item per playlist entry,
 * and startVideo then seeks to the saved position, sets READY and starts playback.
 * ExoPlayerListener turns combined playWhenReady and state callbacks into stored
 * VideoPlaybackEvent transitions, and it removes a finished pre-roll item when the playlist moves
 * on. AnalycticsEventListener adds seek and error events on top of those transitions. Stored
 * changes go through setVideoPlaybackState, which publishes only when the state differs, while
 * triggerVideoPlaybackStateEvent publishes one-shot events without storing them.
 */
package com.fenberen.handheld.fragment.showscreen.player

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.valmeria.client.svod.model.VideoLinkV2
import com.valmeria.fenberen.common.component.SingleLiveEvent

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.gms.common.images.WebImage

import java.io.IOException
import java.util.Collections

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

/**
 * The Context is used to build the player and track selector, and again on every read of volume to
 * look up the AudioManager.
 */
class PlayerManager(private val _context: Context) {
    companion object {
        const val TAG = "PlayerManager"
    }

    /**
     * Set by loadToPlayer just before it clears existing items, so the ended state caused by that
     * clearing is not reported as ENDED. The flag is cleared again on that ended callback or when
     * playback starts from READY or ENDED.
     */
    private var loadNewMedia = false
    /**
     * Written by pausePlayer and read by resumePlayer. stopPlayerBecauseOfCasting resets it to
     * false so that a later resume cannot restart local playback.
     */
    private var playingStateOnPause = false
    /**
     * The selector is handed to the player builder in initExoPlayer. Its
     * AdaptiveTrackSelection.Factory lets it pick adaptive tracks within a group.
     */
    val trackSelector = DefaultTrackSelector(
        _context,
        AdaptiveTrackSelection.Factory()
    )
    /**
     * Carries both stored transitions and one-shot events such as BUFFER_END, SEEK_START and
     * SEEK_END, so observers see more values than videoPlaybackState ever holds.
     */
    val videoPlaybackEvent = SingleLiveEvent<VideoPlayerState>()
    /**
     * Starting at READY makes isPlayerPlayingState false and lets the first ready or buffering
     * callback move the state to STARTED_PLAYING.
     */
    private var videoPlaybackState: VideoPlayerState = VideoPlayerState(VideoPlaybackEvent.READY)

    /**
     * The listeners change the held PlayerLoadData's fields in place. Such changes do not set a
     * new value, so by themselves they do not notify LiveData observers.
     */
    val playerData: MutableLiveData<PlayerLoadData?> = MutableLiveData()

    private val coroutineIOScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Kotlin runs property initializers in declaration order, so trackSelector is already built
     * when this runs. The listeners are inner classes so they can read and change
     * videoPlaybackState and playerData.
     */
    val videoPlayer: ExoPlayer = initExoPlayer(_context, trackSelector).apply {
        addListener(ExoPlayerListener())
        val analyticsListener = AnalycticsEventListener()
        addAnalyticsListener(analyticsListener)
    }

    /**
     * Every state other than the three listed counts as playing, including PAUSED, BUFFERING,
     * INTERRUPTED and ERROR. For example, a paused player still returns true, so completePlayback
     * and pausePlayer act on it.
     */
    fun isPlayerPlayingState(): Boolean {
        return when (videoPlaybackState.state) {
            VideoPlaybackEvent.ENDED, VideoPlaybackEvent.READY, VideoPlaybackEvent.PLAYBACK_COMPLETED -> false
            else -> true
        }
    }

    private fun initExoPlayer(context: Context, trackSelector: DefaultTrackSelector): ExoPlayer {
        val builder = ExoPlayer.Builder(context)
        builder.setTrackSelector(trackSelector)
        return builder.build()
    }

    /**
     * Only onPlayerStateChanged and onMediaItemTransition do work here. Every other callback is
     * empty.
     */
    inner class ExoPlayerListener : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {}

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {}

        override fun onPositionDiscontinuity(newPosition: Player.PositionInfo, oldPosition: Player.PositionInfo, reason: Int) {}

        override fun onPositionDiscontinuity(reason: Int) {}

        /**
         * This callback carries playWhenReady and the playback state together, and
         * updateVideoPlaybackState needs both to pick a transition.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            updateVideoPlaybackState(playWhenReady, playbackState)
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}

        override fun onTracksChanged(tracks: Tracks) {}

        override fun onRepeatModeChanged(repeatMode: Int) {}

        override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {}

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            // Reason 1: automatic move to the next item of the playlist
            if (reason == 1 && playerData.value != null && playerData.value?.playlist?.size!! > videoPlayer.currentMediaItemIndex) {
                // The outgoing link is saved before currentVideoLink is overwritten, so
                // previousVideoType, previousIsAd and previousVideoAnalytics describe the item
                // that just finished.
                playerData.value?.previousVideoLink = playerData.value?.currentVideoLink
                playerData.value?.currentVideoLink =
                    playerData.value?.playlist?.get(videoPlayer.currentMediaItemIndex)
                        ?.videoLink
                // Only a finished pre-roll triggers the seek and the removal. A transition between
                // two regular items only updates the two links.
                if (playerData.value?.previousVideoLink?.videoType == "PRE_ROLL") {
                    // When playPositionMs is null the seek is skipped and the new item plays from
                    // where the player put it. A value of 90000 seeks the new current item to
                    // 90000 ms.
                    playerData.value?.playPositionMs?.toLong()?.apply {
                        videoPlayer.seekTo(
                            videoPlayer.currentMediaItemIndex,
                            this
                        )
                    }

                    // it is the new current index, and the finished pre-roll sits at it - 1. With
                    // [ad, show] and index 1, fromIndex is 0, toIndex is 1 and one holder is
                    // removed.
                    videoPlayer.currentMediaItemIndex.also {
                        // Remove the finished pre-roll item that precedes the current one
                        val fromIndex = it - 1
                        val toIndex = it
                        // toIndex is exclusive, so only the pre-roll holder is removed, and the
                        // index of the item now playing drops by one.
                        videoPlayer.removeMediaItems(fromIndex, toIndex)
                        // The playlist entry is removed at the same index as the holder above, so
                        // playlist.get(videoPlayer.currentMediaItemIndex) keeps returning the item that is playing.
                        playerData.value?.playlist?.removeAt(it - 1)
                        // Stored as a state of its own, which the pause branch of
                        // updateVideoPlaybackState accepts as an active state to move to PAUSED.
                        setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.NEXT_PLAYLIST_FROM_PRE_ROLL))
                    }
                }
            }
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

        override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {}

        override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {}

        override fun onLoadingChanged(isLoading: Boolean) {}
        override fun onEvents(player: Player, events: Player.Events) {}

        override fun onIsLoadingChanged(isLoading: Boolean) {}

        override fun onIsPlayingChanged(isPlaying: Boolean) {}

        override fun onPlayerError(error: PlaybackException) {}

        // Player states: 2 buffering, 3 ready, 4 ended
        private fun updateVideoPlaybackState(playWhenReady: Boolean, playbackState: Int) {
            // Playback is wanted and the player is ready. From READY or ENDED this is the start of
            // an item, so the current link is refreshed from the playlist at the player's index.
            // From PAUSED, INTERRUPTED or SEEK_END playback resumes.
            if (playWhenReady && playbackState == 3) {
                when (videoPlaybackState.state) {
                    VideoPlaybackEvent.READY, VideoPlaybackEvent.ENDED -> {
                        playerData.value?.currentVideoLink =
                            playerData.value?.playlist?.get(videoPlayer.currentMediaItemIndex)?.videoLink
                        loadNewMedia = false
                        setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.STARTED_PLAYING))
                    }
                    VideoPlaybackEvent.PAUSED, VideoPlaybackEvent.INTERRUPTED, VideoPlaybackEvent.SEEK_END -> {
                        setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.PLAYING))
                    }
                    // BUFFER_END is published as a one-shot event before PLAYING is stored.
                    // Observers therefore see the end of buffering first, while the stored state
                    // goes straight from BUFFERING to PLAYING.
                    VideoPlaybackEvent.BUFFERING -> {
                        triggerVideoPlaybackStateEvent(VideoPlayerState(VideoPlaybackEvent.BUFFER_END))
                        setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.PLAYING))
                    }
                    else -> {}
                }
                // Returning here keeps the later branches from also reacting to the same callback.
                return
            }

            // The ended state is reported unless loadToPlayer caused it by clearing items. Either
            // way the flag is reset, so the next real end is reported.
            if (playbackState == 4) {
                if (!loadNewMedia)
                    setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.ENDED))
                loadNewMedia = false
                return
            }

            // Playback is not wanted while buffering or ready. Only active states become PAUSED,
            // so a player that is READY, ENDED or already PAUSED is left as it is.
            if (!playWhenReady && (playbackState == 2 || playbackState == 3)) {
                when (videoPlaybackState.state) {
                    VideoPlaybackEvent.INTERRUPTED, VideoPlaybackEvent.BUFFERING, VideoPlaybackEvent.STARTED_PLAYING, VideoPlaybackEvent.PLAYING, VideoPlaybackEvent.NEXT_PLAYLIST_FROM_PRE_ROLL, VideoPlaybackEvent.ERROR -> {
                        setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.PAUSED))
                    }
                    else -> {}
                }
            }

            // Buffering while playback is wanted. After an ERROR, the reason and details are kept
            // in an INTERRUPTED state. From READY, the item is starting, so its link is recorded
            // and STARTED_PLAYING is published.
            if (playWhenReady && playbackState == 2) {
                if (videoPlaybackState.state == VideoPlaybackEvent.ERROR) {
                    setVideoPlaybackState(
                        VideoPlayerState(
                            VideoPlaybackEvent.INTERRUPTED,
                            videoPlaybackState.error,
                            videoPlaybackState.errorDetails
                        )
                    )
                } else if (videoPlaybackState.state == VideoPlaybackEvent.READY) {
                    playerData.value?.currentVideoLink =
                        playerData.value?.playlist?.get(videoPlayer.currentMediaItemIndex)?.videoLink
                    setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.STARTED_PLAYING))
                }

                // Runs after either branch above, so their state is published and then replaced at
                // once. For example, READY with (true, 2) gives STARTED_PLAYING then BUFFERING,
                // and a later (true, 3) gives BUFFER_END then PLAYING.
                setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.BUFFERING))
            }
        }
    }

    /**
     * Only seek start, seek discontinuity, load error and player error do work here. Every other
     * analytics callback is empty.
     */
    inner class AnalycticsEventListener : AnalyticsListener {
        override fun onAudioAttributesChanged(eventTime: AnalyticsListener.EventTime, audioAttributes: AudioAttributes) {}
        override fun onAudioEnabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {}
        override fun onAudioSessionIdChanged(eventTime: AnalyticsListener.EventTime, audioSessionId: Int) {}
        override fun onVolumeChanged(eventTime: AnalyticsListener.EventTime, volume: Float) {}
        override fun onSkipSilenceEnabledChanged(eventTime: AnalyticsListener.EventTime, skipSilenceEnabled: Boolean) {}
        override fun onAudioDecoderInitialized(
            eventTime: AnalyticsListener.EventTime,
            decoderName: String,
            initializedTimestampMs: Long,
            initializationDurationMs: Long,
        ) {
        }

        override fun onAudioDecoderReleased(eventTime: AnalyticsListener.EventTime, decoderName: String) {}
        override fun onAudioDecoderInitialized(
            eventTime: AnalyticsListener.EventTime,
            decoderName: String,
            initializationDurationMs: Long,
        ) {
        }

        override fun onAudioDisabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {}
        override fun onAudioCodecError(eventTime: AnalyticsListener.EventTime, audioCodecError: Exception) {}
        override fun onAudioSinkError(eventTime: AnalyticsListener.EventTime, audioSinkError: Exception) {}
        override fun onAudioPositionAdvancing(eventTime: AnalyticsListener.EventTime, playoutStartSystemTimeMs: Long) {}
        override fun onAudioInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format) {}
        override fun onAudioInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {}
        override fun onVideoEnabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {}
        override fun onVideoDecoderInitialized(
            eventTime: AnalyticsListener.EventTime,
            decoderName: String,
            initializedTimestampMs: Long,
            initializationDurationMs: Long,
        ) {
        }

        override fun onVideoDecoderInitialized(
            eventTime: AnalyticsListener.EventTime,
            decoderName: String,
            initializationDurationMs: Long,
        ) {
        }

        override fun onVideoDecoderReleased(eventTime: AnalyticsListener.EventTime, decoderName: String) {}
        override fun onVideoDisabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {}
        override fun onVideoCodecError(eventTime: AnalyticsListener.EventTime, videoCodecError: Exception) {}
        override fun onVideoFrameProcessingOffset(
            eventTime: AnalyticsListener.EventTime,
            totalProcessingOffsetUs: Long,
            frameCount: Int,
        ) {
        }

        override fun onDrmSessionManagerError(eventTime: AnalyticsListener.EventTime, error: Exception) {}
        override fun onDrmSessionAcquired(eventTime: AnalyticsListener.EventTime) {}
        override fun onDrmSessionAcquired(eventTime: AnalyticsListener.EventTime, state: Int) {}
        override fun onDrmKeysLoaded(eventTime: AnalyticsListener.EventTime) {}
        override fun onDrmKeysRestored(eventTime: AnalyticsListener.EventTime) {}
        override fun onDrmKeysRemoved(eventTime: AnalyticsListener.EventTime) {}
        override fun onDrmSessionReleased(eventTime: AnalyticsListener.EventTime) {}
        override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime, state: Int) {}
        override fun onPlayWhenReadyChanged(
            eventTime: AnalyticsListener.EventTime,
            playWhenReady: Boolean,
            reason: Int,
        ) {
        }

        override fun onPlaybackSuppressionReasonChanged(
            eventTime: AnalyticsListener.EventTime,
            playbackSuppressionReason: Int,
        ) {
        }

        override fun onIsPlayingChanged(eventTime: AnalyticsListener.EventTime, isPlaying: Boolean) {}
        override fun onRepeatModeChanged(eventTime: AnalyticsListener.EventTime, repeatMode: Int) {}
        override fun onShuffleModeChanged(eventTime: AnalyticsListener.EventTime, shuffleModeEnabled: Boolean) {}
        /**
         * SEEK_START is only published while in a playing state. It carries position, the outer
         * property in whole seconds, read when this callback runs, and the stored state is left
         * unchanged.
         */
        override fun onSeekStarted(eventTime: AnalyticsListener.EventTime) {
            if (isPlayerPlayingState()) {
                triggerVideoPlaybackStateEvent(
                    VideoPlayerState(
                        VideoPlaybackEvent.SEEK_START,
                        position = position
                    )
                )
            }
        }

        // Seeks are processed at once; the seek's position discontinuity marks its end.
        override fun onPositionDiscontinuity(eventTime: AnalyticsListener.EventTime, oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            // SEEK_END is a one-shot event. The stored state stays whatever it was before the
            // seek.
            if (reason == Player.DISCONTINUITY_REASON_SEEK && isPlayerPlayingState()) {
                triggerVideoPlaybackStateEvent(VideoPlayerState(VideoPlaybackEvent.SEEK_END))
            }
        }

        override fun onPlaybackParametersChanged(eventTime: AnalyticsListener.EventTime, playbackParameters: PlaybackParameters) {}
        override fun onTimelineChanged(eventTime: AnalyticsListener.EventTime, reason: Int) {}
        override fun onPositionDiscontinuity(eventTime: AnalyticsListener.EventTime, reason: Int) {}
        override fun onAudioUnderrun(eventTime: AnalyticsListener.EventTime, bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long) {}
        override fun onVideoInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format) {}
        override fun onVideoInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {}
        override fun onMediaItemTransition(eventTime: AnalyticsListener.EventTime, mediaItem: MediaItem?, reason: Int) {}
        override fun onMediaMetadataChanged(eventTime: AnalyticsListener.EventTime, mediaMetadata: MediaMetadata) {}
        override fun onIsLoadingChanged(eventTime: AnalyticsListener.EventTime, isLoading: Boolean) {}
        override fun onLoadingChanged(eventTime: AnalyticsListener.EventTime, isLoading: Boolean) {}
        override fun onPlayerStateChanged(eventTime: AnalyticsListener.EventTime, playWhenReady: Boolean, playbackState: Int) {}
        override fun onPlayerReleased(eventTime: AnalyticsListener.EventTime) {}
        override fun onEvents(player: Player, events: AnalyticsListener.Events) {}

        override fun onTracksChanged(eventTime: AnalyticsListener.EventTime, tracks: Tracks) {}

        override fun onLoadStarted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {}

        override fun onLoadCompleted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {}

        override fun onLoadCanceled(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {}

        override fun onLoadError(
            eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData,
            error: IOException, wasCanceled: Boolean,
        ) {
            // Load errors count only while PLAYING or STARTED_PLAYING. The state becomes ERROR
            // with NETWORK_ERROR and the exception message, which may be null. A later buffering
            // callback with playWhenReady true turns this into INTERRUPTED and keeps the reason.
            if (videoPlaybackState.state == VideoPlaybackEvent.PLAYING || videoPlaybackState.state == VideoPlaybackEvent.STARTED_PLAYING) {
                setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.ERROR, VideoPlaybackInterruptedReason.NETWORK_ERROR, error.message))
            }
        }

        override fun onDownstreamFormatChanged(eventTime: AnalyticsListener.EventTime, mediaLoadData: MediaLoadData) {}
        override fun onUpstreamDiscarded(eventTime: AnalyticsListener.EventTime, mediaLoadData: MediaLoadData) {}
        override fun onBandwidthEstimate(eventTime: AnalyticsListener.EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {}
        override fun onSurfaceSizeChanged(eventTime: AnalyticsListener.EventTime, width: Int, height: Int) {}
        override fun onMetadata(eventTime: AnalyticsListener.EventTime, metadata: Metadata) {}
        override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {}
        override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: PlaybackException) {
            // Same guard as onLoadError, but the reason recorded is PLAYER_ERROR.
            if (videoPlaybackState.state == VideoPlaybackEvent.PLAYING || videoPlaybackState.state == VideoPlaybackEvent.STARTED_PLAYING) {
                setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.ERROR, VideoPlaybackInterruptedReason.PLAYER_ERROR, error.message))
            }
        }

        override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, videoSize: VideoSize) {}
        override fun onVideoSizeChanged(
            eventTime: AnalyticsListener.EventTime,
            width: Int,
            height: Int,
            unappliedRotationDegrees: Int,
            pixelWidthHeightRatio: Float,
        ) {
        }

        override fun onRenderedFirstFrame(eventTime: AnalyticsListener.EventTime, surface: Any, renderTimeMs: Long) {}
    }

    /**
     * Publishes without touching videoPlaybackState, so the same event can be sent again and
     * again, and the stored state does not change.
     */
    private fun triggerVideoPlaybackStateEvent(videoPlayerState: VideoPlayerState) {
        videoPlaybackEvent.value = videoPlayerState
    }

    fun getVideoPlaybackState(): VideoPlayerState {
        return videoPlaybackState
    }

    /**
     * Only the state enum is compared. For example, with ERROR and NETWORK_ERROR stored, a new
     * ERROR with PLAYER_ERROR is dropped, and its reason and details are not kept.
     */
    fun setVideoPlaybackState(videoPlayerState: VideoPlayerState) {
        if (videoPlaybackState.state != videoPlayerState.state) {
            videoPlaybackState = videoPlayerState
            triggerVideoPlaybackStateEvent(videoPlayerState)
        }
    }

    /**
     * A player that is already READY, ENDED or PLAYBACK_COMPLETED is left alone, so nothing is
     * published twice.
     */
    fun completePlayback() {
        if (isPlayerPlayingState())
            setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.PLAYBACK_COMPLETED))
    }

    /**
     * Order matters here. The current playback is first marked complete, then old items are
     * removed with loadNewMedia set, and only then are the new data stored and new items added.
     */
    fun loadToPlayer(playerLoadData: PlayerLoadData) {
        if (isPlayerPlayingState())
            completePlayback()

        // An empty timeline means nothing is loaded. In that case nothing is removed, and
        // loadNewMedia stays false so the next real ENDED is reported.
        if (videoPlayer.currentTimeline.windowCount > 0) {
            loadNewMedia = true
            // Remove all media items currently in the player
            videoPlayer.removeMediaItems(0, Int.MAX_VALUE)
        }

        playerData.value = playerLoadData
        // An empty playlist still replaces playerData, but it adds no items and skips
        // videoPlayer.prepare().
        if (playerLoadData.playlist.isNotEmpty()) {
            // Items are appended in playlist order, so the player's item index equals the playlist
            // index. onMediaItemTransition and updateVideoPlaybackState rely on this when they
            // call playlist.get(currentMediaItemIndex).
            for (item in playerLoadData.playlist) {
                val mediaUri = item.videoLink.mediaUri
                // A null mediaUri gives the builder a null URI instead of a parsed one.
                val uri = if (mediaUri == null) null else Uri.parse(mediaUri)
                val mediaItem = MediaItem.Builder().setUri(uri).build()

                // Append the media item at the end of the player's list
                val mediaItems = Collections.singletonList(mediaItem)
                videoPlayer.addMediaItems(mediaItems)
            }
            // prepare runs once, after all items are added. It does not start playback, which is
            // left to startVideo or startPlayer.
            videoPlayer.prepare()
        }
    }

    /**
     * Playback restarts only if pausePlayer found the player actually playing. Otherwise the call
     * does nothing.
     */
    fun resumePlayer() {
        if (playingStateOnPause)
            videoPlayer.setPlayWhenReady(true)
    }

    fun pausePlayer() {
        // The flag is captured before setPlayWhenReady(false) changes the player. resumePlayer only restarts
        // playback when this was true, so a player already paused before backgrounding stays
        // paused.
        playingStateOnPause =
            videoPlayer.playbackState == Player.STATE_READY && videoPlayer.playWhenReady && videoPlayer.playbackSuppressionReason == Player.PLAYBACK_SUPPRESSION_REASON_NONE
        videoPlayer.setPlayWhenReady(false)
        // The state becomes INTERRUPTED with PLAYER_BACKGROUND only from a playing state. On the
        // next ready callback, updateVideoPlaybackState moves INTERRUPTED to PLAYING.
        if (isPlayerPlayingState())
            setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.INTERRUPTED, VideoPlaybackInterruptedReason.PLAYER_BACKGROUND))
    }

    /**
     * Stops local playback and rewinds the current item to 0. Setting READY means a later start is
     * reported as STARTED_PLAYING. Clearing playingStateOnPause keeps resumePlayer from restarting
     * playback.
     */
    fun stopPlayerBecauseOfCasting() {
        playingStateOnPause = false
        videoPlayer.setPlayWhenReady(false)
        videoPlayer.seekTo(videoPlayer.currentMediaItemIndex, 0L)
        if (isPlayerPlayingState())
            setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.READY))
    }

    fun startPlayer() {
        videoPlayer.setPlayWhenReady(true)
    }

    /**
     * Seeks the current item to playPositionMs, or to 0 when that is null. For example, 30000
     * seeks to 30 s.
     */
    fun startVideo() {
        videoPlayer.seekTo(
            videoPlayer.currentMediaItemIndex,
            if (playerData.value?.playPositionMs == null) 0 else playerData.value?.playPositionMs!!.toLong()
        )

        // READY is stored before playback starts so that the next ready or buffering callback
        // emits STARTED_PLAYING. If the state is already READY, this call publishes nothing.
        setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.READY))
        startPlayer()
    }

    /**
     * The scope is cancelled and the player released. The player must not be used after this.
     */
    fun release() {
        coroutineIOScope.cancel()
        // Release the player and everything it holds
        videoPlayer.release()
    }

    /**
     * Seeks to the start of the current item without changing playWhenReady or the stored state.
     */
    fun resetPosition() {
        videoPlayer.seekTo(videoPlayer.currentMediaItemIndex, 0L)
    }

    /**
     * The bitrate comes from the current video Format. A known format that does not state its
     * bitrate returns that format's own value for the field.
     */
    val bitrate: Int
        get() {
            // This returns 0 when no video format is known.
            return videoPlayer.videoFormat?.bitrate ?: 0
        }

    /**
     * The frame rate is truncated, not rounded, so 29.97 gives 29, and a missing format gives 0.
     */
    val frameRate: Int
        get() {
            return videoPlayer.videoFormat?.frameRate?.toInt() ?: 0
        }

    val quality: String?
        get() {
            // A height of 720 gives "720p". A null or 0 value gives null.
            return if (videoPlayer.videoFormat?.height ?: 0 == 0) null else "${videoPlayer.videoFormat?.height ?: 0}p"
        }

    /**
     * The player volume runs from 0 to 1, and the result is truncated. For example, 0.333 gives
     * 33.
     */
    val volume: Int
        get() {
            val currentVolume = videoPlayer.volume
            val audioManager =
                _context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
            audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

            // The player volume is scaled by 100, so 0.5 gives 50.
            return (100 * currentVolume).toInt()
        }

    /**
     * Whole seconds, truncated: 12999 ms gives 12.
     */
    val position: Int
        get() {
            return (videoPlayer.currentPosition / 1000).toInt()
        }

    /**
     * An unknown duration gives 0 instead of an overflowed value. For example, 125500 ms gives
     * 125.
     */
    val duration: Int
        get() {
            val durationMs = videoPlayer.duration
            return if (durationMs == C.TIME_UNSET) 0 else (durationMs / 1000).toInt()
        }

    /**
     * These getters read the current and previous links kept up to date by the listener. All of
     * them give null or false while no PlayerLoadData is loaded.
     */
    val currentVideoType: String?
        get() {
            return playerData.value?.currentVideoLink?.videoType
        }

    val previousVideoType: String?
        get() {
            return playerData.value?.previousVideoLink?.videoType
        }

    val currentVideoAnalytics: Map<String, Any>?
        get() {
            return playerData.value?.currentVideoLink?.videoAnalytics
        }

    val previousVideoAnalytics: Map<String, Any>?
        get() {
            return playerData.value?.previousVideoLink?.videoAnalytics
        }

    /**
     * A link counts as a livestream only when its videoType is exactly "LIVE".
     */
    val currentLivestream: Boolean
        get() {
            return (playerData.value?.currentVideoLink?.videoType == "LIVE")
        }

    val previousLivestream: Boolean
        get() {
            return (playerData.value?.previousVideoLink?.videoType == "LIVE")
        }

    /**
     * A link counts as an ad only when its videoType is exactly "PRE_ROLL", the same value
     * onMediaItemTransition checks.
     */
    val currentIsAd: Boolean
        get() {
            return (playerData.value?.currentVideoLink?.videoType == "PRE_ROLL")
        }

    val previousIsAd: Boolean
        get() {
            return (playerData.value?.previousVideoLink?.videoType == "PRE_ROLL")
        }

    /**
     * The entry is chosen by playlistPosition, not by the player's current index. With no data
     * loaded the safe-call chain stops, and toString turns the null into the text "null". A
     * playlistPosition outside the list throws.
     */
    val assetType: String
        get() {
            return playerData.value?.playlist?.get(playerData.value!!.playlistPosition)?.assetType.toString()
        }

    val assetId: String
        get() {
            return playerData.value?.playlist?.get(playerData.value!!.playlistPosition)?.assetId.toString()
        }

    /**
     * Unlike assetType and assetId, this returns null instead of "null" when no data is loaded.
     */
    val containerType: String?
        get() {
            return playerData.value?.playlist?.get(playerData.value!!.playlistPosition)?.containerType
        }

    val containerId: String?
        get() {
            return playerData.value?.playlist?.get(playerData.value!!.playlistPosition)?.parentId
        }

    /**
     * One playlist entry. videoLink.mediaUri becomes the player item's URI, and
     * videoLink.videoType drives the pre-roll and live checks.
     */
    data class PlayerAssetData(
        val assetId: String,
        val parentId: String,
        val containerType: String?,
        val assetType: String,
        val videoLink: VideoLinkV2,
        val webImages: List<WebImage>,
        val title: String,
        val subTitle: String,
    )

    /**
     * playlist is mutable because a finished pre-roll is removed from it during playback. The vars
     * are updated in place by the listener.
     */
    data class PlayerLoadData(
        val playlist: MutableList<PlayerAssetData>,
        var playlistPosition: Int,
        var currentVideoLink: VideoLinkV2?,
        var previousVideoLink: VideoLinkV2?,
        var playPositionMs: Int?,
    )

    /**
     * In the shown code, SEEK_START, SEEK_END and BUFFER_END are only published as one-shot events
     * and are never stored by setVideoPlaybackState.
     */
    enum class VideoPlaybackEvent {
        READY, STARTED_PLAYING, PAUSED, PLAYING, ENDED, INTERRUPTED, SEEK_START, SEEK_END, BUFFERING, BUFFER_END, ERROR, NEXT_PLAYLIST_FROM_PRE_ROLL, PLAYBACK_COMPLETED
    }

    /**
     * NETWORK_ERROR comes from load errors, PLAYER_ERROR from player errors, and PLAYER_BACKGROUND
     * from pausePlayer.
     */
    enum class VideoPlaybackInterruptedReason {
        NETWORK_ERROR, PLAYER_BACKGROUND, PLAYER_ERROR
    }

    /**
     * error and errorDetails are filled for ERROR and for the INTERRUPTED states derived from it.
     * position is in whole seconds and is set for SEEK_START.
     */
    data class VideoPlayerState(
        val state: VideoPlaybackEvent,
        val error: VideoPlaybackInterruptedReason? = null,
        val errorDetails: String? = null,
        val position: Int? = null,
        val seek_position: Int? = null,
    )
}
