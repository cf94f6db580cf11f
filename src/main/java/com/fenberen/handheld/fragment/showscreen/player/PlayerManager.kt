package com.fenberen.handheld.fragment.showscreen.player

import E2.b0_2
import E2.n_2

import O0.h_2

import T2.f_2
import T2.k_2
import T2.p_2

import W2.B_2
import W2.x_2

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.util.Log

import androidx.lifecycle.J_2

import com.valmeria.client.svod.model.VideoLinkV2
import com.valmeria.fenberen.common.component.SingleLiveEvent

import d2.E_2
import d2.G_2
import d2.H_2
import d2.I_2
import d2.L
import d2.T_2
import d2.X_2
import d2.Z_2
import d2.a0_2
import d2.d0_2
import d2.e0_2
import d2.h0_2
import d2.k0_2
import d2.n0_2
import d2.s0_2
import d2.t_2

import e2.v_2

import f2.b_2

import g2.c_2
import g2.g_2

import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

import n6.C_2
import n6.z_2

import u6.d_2

class PlayerManager(private val _context: Context) {
    companion object {
        const val TAG = "PlayerManager"
    }

    private var loadNewMedia = false
    private var playingStateOnPause = false
    val trackSelector = k_2(
        f_2.M,
        h_2(4)
    )
    val videoPlaybackEvent = SingleLiveEvent<VideoPlayerState>()
    private var videoPlaybackState: VideoPlayerState = VideoPlayerState(VideoPlaybackEvent.READY)

    val playerData: J_2<PlayerLoadData?> = J_2()

    private val coroutineIOScope: z_2 = C_2.b(d_2.f)
    val videoPlayer: n0_2 = initExoPlayer(_context, trackSelector).apply {
        g.j(ExoPlayerListener())
        val analyticsListener = AnalycticsEventListener()
        val analyticsListeners = o.h
        if (!analyticsListeners.g) {
            analyticsListeners.d.add(W2.k_2(analyticsListener))
        }
        v()
    }

    /**
     * Every state except READY, ENDED and PLAYBACK_COMPLETED counts as playing, including PAUSED,
     * INTERRUPTED, BUFFERING and ERROR.
     */
    fun isPlayerPlayingState(): Boolean {
        return when (videoPlaybackState.state) {
            VideoPlaybackEvent.ENDED, VideoPlaybackEvent.READY, VideoPlaybackEvent.PLAYBACK_COMPLETED -> false
            else -> true
        }
    }

    private fun initExoPlayer(context: Context, trackSelector: k_2): n0_2 {
        val builder = k0_2(context)
        W2.a_2.j(!builder.q)
        builder.d = trackSelector
        W2.a_2.j(!builder.q)
        builder.q = true
        return n0_2(builder)
    }

    inner class ExoPlayerListener : a0_2 {
        override fun onPlaybackStateChanged(state: Int) {}

        override fun onTimelineChanged(timeline: s0_2, reason: Int) {}

        override fun onTimelineChanged(timeline: s0_2, manifest: Any?, reason: Int) {}

        override fun onPositionDiscontinuity(newPosition: d0_2, oldPosition: d0_2, reason: Int) {}

        override fun onPositionDiscontinuity(reason: Int) {}

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            updateVideoPlaybackState(playWhenReady, playbackState)
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}

        override fun onTracksChanged(trackGroups: E2.e0_2, trackSelections: p_2) {}

        override fun onRepeatModeChanged(repeatMode: Int) {}

        override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {}

        override fun onMediaItemTransition(mediaItem: d2.J_2?, reason: Int) {
            // Reason 1: automatic move to the next item of the playlist
            if (reason == 1 && playerData.value != null && playerData.value?.playlist?.size!! > videoPlayer.I()) {
                // previousVideoLink must be copied before currentVideoLink is overwritten, so
                // previousIsAd and previousLivestream describe the item that just finished.
                playerData.value?.previousVideoLink = playerData.value?.currentVideoLink
                playerData.value?.currentVideoLink =
                    playerData.value?.playlist?.get(videoPlayer.I())
                        ?.videoLink
                // After a pre-roll ends, the new current item is moved to playPositionMs and the
                // pre-roll is dropped from both the player and the playlist. For example, [ad,
                // show] becomes [show] at index 0.
                if (playerData.value?.previousVideoLink?.videoType == "PRE_ROLL") {
                    // When playPositionMs is null, the seek is skipped, but the pre-roll is still
                    // removed below.
                    playerData.value?.playPositionMs?.toLong()?.apply {
                        videoPlayer.l(
                            videoPlayer.I(),
                            this
                        )
                    }

                    // it is the new current index, and the finished pre-roll sits at it - 1. With
                    // [ad, show] and I() == 1, fromIndex is 0, toIndex is 1 and one holder is
                    // removed.
                    videoPlayer.I().also {
                        // Remove the finished pre-roll item that precedes the current one
                        val fromIndex = it - 1
                        videoPlayer.Y()
                        val internalPlayer = videoPlayer.g
                        val holders = internalPlayer.n
                        val toIndex = Math.min(it, holders.size)
                        W2.a_2.f(fromIndex >= 0 && toIndex >= fromIndex && toIndex <= holders.size)
                        val currentIndex = internalPlayer.I()
                        val oldTimeline = internalPlayer.D.a
                        val oldSize = holders.size
                        internalPlayer.w++
                        for (index in toIndex - 1 downTo fromIndex) {
                            holders.removeAt(index)
                        }
                        val oldShuffleOrder = internalPlayer.A
                        val removedCount = toIndex - fromIndex
                        val oldIndices = oldShuffleOrder.b
                        val newIndices = IntArray(oldIndices.size - removedCount)
                        var skipped = 0
                        // Shuffle entries inside [fromIndex, toIndex) are dropped, and entries
                        // past the range move down by removedCount. For example, [2, 0, 1] with
                        // range [0, 1) becomes [1, 0].
                        for (slot in oldIndices.indices) {
                            var index = oldIndices[slot]
                            if (index >= fromIndex && index < toIndex) {
                                skipped++
                            } else {
                                if (index >= fromIndex) {
                                    index -= removedCount
                                }
                                newIndices[slot - skipped] = index
                            }
                        }
                        internalPlayer.A = b0_2(newIndices, Random(oldShuffleOrder.a.nextLong()))
                        val timeline = h0_2(holders, internalPlayer.A)
                        val playbackInfo = internalPlayer.V(internalPlayer.D, timeline, internalPlayer.R(oldTimeline, timeline))
                        val playbackState = playbackInfo.e
                        val updatedInfo =
                            if (playbackState != 1 && playbackState != 4 && fromIndex < toIndex && toIndex == oldSize && currentIndex >= playbackInfo.a.o()) playbackInfo.f(4) else playbackInfo
                        val shuffleOrder = internalPlayer.A
                        val handler = internalPlayer.j.j
                        val message = x_2.b()
                        // The message carries the same range and the new shuffle order, so it has
                        // to be built after internalPlayer.A is replaced.
                        message.a = handler.a.obtainMessage(20, fromIndex, toIndex, shuffleOrder)
                        message.b()
                        internalPlayer.Y(
                            updatedInfo, 0, 1, false, !updatedInfo.b.a.equals(internalPlayer.D.b.a), 4,
                            internalPlayer.Q(updatedInfo), -1
                        )
                        // The playlist entry is removed at the same index as the holder above, so
                        // playlist.get(videoPlayer.I()) keeps returning the item that is playing.
                        playerData.value?.playlist?.removeAt(it - 1)
                        // This is stored as a state, so a later pause in the buffering or ready
                        // state turns it into PAUSED.
                        setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.NEXT_PLAYLIST_FROM_PRE_ROLL))
                    }
                }
            }
        }

        override fun onPlaybackParametersChanged(playbackParameters: X_2) {}

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

        override fun onMediaMetadataChanged(mediaMetadata: L) {}

        override fun onSeekProcessed() {}

        override fun onStaticMetadataChanged(metadataList: List<*>) {}

        override fun onAvailableCommandsChanged(availableCommands: Z_2) {}

        override fun onLoadingChanged(isLoading: Boolean) {}
        override fun onEvents(player: e0_2, events: d2.b0_2) {}

        override fun onIsLoadingChanged(isLoading: Boolean) {}

        override fun onIsPlayingChanged(isPlaying: Boolean) {}

        override fun onPlayerError(error: d2.k_2) {}

        // Player states: 2 buffering, 3 ready, 4 ended
        private fun updateVideoPlaybackState(playWhenReady: Boolean, playbackState: Int) {
            // This branch covers ready with play requested. From READY or ENDED it records the
            // current link and reports STARTED_PLAYING. From PAUSED, INTERRUPTED or SEEK_END it
            // reports PLAYING. Other states are left unchanged.
            if (playWhenReady && playbackState == 3) {
                when (videoPlaybackState.state) {
                    VideoPlaybackEvent.READY, VideoPlaybackEvent.ENDED -> {
                        playerData.value?.currentVideoLink =
                            playerData.value?.playlist?.get(videoPlayer.I())?.videoLink
                        loadNewMedia = false
                        setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.STARTED_PLAYING))
                    }
                    VideoPlaybackEvent.PAUSED, VideoPlaybackEvent.INTERRUPTED, VideoPlaybackEvent.SEEK_END -> {
                        setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.PLAYING))
                    }
                    VideoPlaybackEvent.BUFFERING -> {
                        // BUFFER_END is only emitted, never stored, so the stored state goes
                        // straight from BUFFERING to PLAYING.
                        triggerVideoPlaybackStateEvent(VideoPlayerState(VideoPlaybackEvent.BUFFER_END))
                        setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.PLAYING))
                    }
                    else -> {}
                }
                return
            }

            // While loadNewMedia is set by loadToPlayer, an end caused by clearing the old items
            // is not reported as ENDED. The flag is reset on every end, whether or not ENDED was
            // set.
            if (playbackState == 4) {
                if (!loadNewMedia)
                    setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.ENDED))
                loadNewMedia = false
                return
            }

            // The states not listed here, such as READY, ENDED, PAUSED and SEEK_END, are kept when
            // playback is paused.
            if (!playWhenReady && (playbackState == 2 || playbackState == 3)) {
                when (videoPlaybackState.state) {
                    VideoPlaybackEvent.INTERRUPTED, VideoPlaybackEvent.BUFFERING, VideoPlaybackEvent.STARTED_PLAYING, VideoPlaybackEvent.PLAYING, VideoPlaybackEvent.NEXT_PLAYLIST_FROM_PRE_ROLL, VideoPlaybackEvent.ERROR -> {
                        setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.PAUSED))
                    }
                    else -> {}
                }
            }

            // The ERROR or READY branch runs first and BUFFERING is set after it, so two states go
            // out in that order and the stored state ends as BUFFERING. An ERROR becomes
            // INTERRUPTED and keeps the earlier error and details.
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
                        playerData.value?.playlist?.get(videoPlayer.I())?.videoLink
                    setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.STARTED_PLAYING))
                }

                setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.BUFFERING))
            }
        }
    }

    inner class AnalycticsEventListener : v_2 {
        override fun onAudioAttributesChanged(eventTime: e2.t_2, audioAttributes: b_2) {}
        override fun onAudioEnabled(eventTime: e2.t_2, decoderCounters: c_2) {}
        override fun onAudioSessionIdChanged(eventTime: e2.t_2, audioSessionId: Int) {}
        override fun onVolumeChanged(eventTime: e2.t_2, volume: Float) {}
        override fun onSkipSilenceEnabledChanged(eventTime: e2.t_2, skipSilenceEnabled: Boolean) {}
        override fun onAudioDecoderInitialized(
            eventTime: e2.t_2,
            decoderName: String,
            initializedTimestampMs: Long,
            initializationDurationMs: Long,
        ) {
        }

        override fun onAudioDecoderReleased(eventTime: e2.t_2, decoderName: String) {}
        override fun onAudioDecoderInitialized(
            eventTime: e2.t_2,
            decoderName: String,
            initializationDurationMs: Long,
        ) {
        }

        override fun onAudioDisabled(eventTime: e2.t_2, decoderCounters: c_2) {}
        override fun onAudioCodecError(eventTime: e2.t_2, audioCodecError: Exception) {}
        override fun onAudioSinkError(eventTime: e2.t_2, audioSinkError: Exception) {}
        override fun onAudioPositionAdvancing(eventTime: e2.t_2, playoutStartSystemTimeMs: Long) {}
        override fun onAudioInputFormatChanged(eventTime: e2.t_2, format: E_2) {}
        override fun onAudioInputFormatChanged(eventTime: e2.t_2, format: E_2, decoderReuseEvaluation: g_2?) {}
        override fun onVideoEnabled(eventTime: e2.t_2, decoderCounters: c_2) {}
        override fun onVideoDecoderInitialized(
            eventTime: e2.t_2,
            decoderName: String,
            initializedTimestampMs: Long,
            initializationDurationMs: Long,
        ) {
        }

        override fun onVideoDecoderInitialized(
            eventTime: e2.t_2,
            decoderName: String,
            initializationDurationMs: Long,
        ) {
        }

        override fun onVideoDecoderReleased(eventTime: e2.t_2, decoderName: String) {}
        override fun onVideoDisabled(eventTime: e2.t_2, decoderCounters: c_2) {}
        override fun onVideoCodecError(eventTime: e2.t_2, videoCodecError: Exception) {}
        override fun onVideoFrameProcessingOffset(
            eventTime: e2.t_2,
            totalProcessingOffsetUs: Long,
            frameCount: Int,
        ) {
        }

        override fun onDrmSessionManagerError(eventTime: e2.t_2, error: Exception) {}
        override fun onDrmSessionAcquired(eventTime: e2.t_2) {}
        override fun onDrmSessionAcquired(eventTime: e2.t_2, state: Int) {}
        override fun onDrmKeysLoaded(eventTime: e2.t_2) {}
        override fun onDrmKeysRestored(eventTime: e2.t_2) {}
        override fun onDrmKeysRemoved(eventTime: e2.t_2) {}
        override fun onDrmSessionReleased(eventTime: e2.t_2) {}
        override fun onPlaybackStateChanged(eventTime: e2.t_2, state: Int) {}
        override fun onPlayWhenReadyChanged(
            eventTime: e2.t_2,
            playWhenReady: Boolean,
            reason: Int,
        ) {
        }

        override fun onPlaybackSuppressionReasonChanged(
            eventTime: e2.t_2,
            playbackSuppressionReason: Int,
        ) {
        }

        override fun onIsPlayingChanged(eventTime: e2.t_2, isPlaying: Boolean) {}
        override fun onRepeatModeChanged(eventTime: e2.t_2, repeatMode: Int) {}
        override fun onShuffleModeChanged(eventTime: e2.t_2, shuffleModeEnabled: Boolean) {}
        override fun onSeekStarted(eventTime: e2.t_2) {
            // The event is only emitted, so the stored state is unchanged. position is read at the
            // moment the seek starts.
            if (isPlayerPlayingState()) {
                triggerVideoPlaybackStateEvent(
                    VideoPlayerState(
                        VideoPlaybackEvent.SEEK_START,
                        position = position
                    )
                )
            }
        }

        override fun onSeekProcessed(eventTime: e2.t_2) {
            if (isPlayerPlayingState()) {
                triggerVideoPlaybackStateEvent(VideoPlayerState(VideoPlaybackEvent.SEEK_END))
            }
        }

        override fun onPlaybackParametersChanged(eventTime: e2.t_2, playbackParameters: X_2) {}
        override fun onTimelineChanged(eventTime: e2.t_2, reason: Int) {}
        override fun onPositionDiscontinuity(eventTime: e2.t_2, reason: Int) {}
        override fun onAudioUnderrun(eventTime: e2.t_2, bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long) {}
        override fun onVideoInputFormatChanged(eventTime: e2.t_2, format: E_2) {}
        override fun onVideoInputFormatChanged(eventTime: e2.t_2, format: E_2, decoderReuseEvaluation: g_2?) {}
        override fun onMediaItemTransition(eventTime: e2.t_2, mediaItem: d2.J_2?, reason: Int) {}
        override fun onMediaMetadataChanged(eventTime: e2.t_2, mediaMetadata: L) {}
        override fun onStaticMetadataChanged(eventTime: e2.t_2, metadataList: List<*>) {}
        override fun onIsLoadingChanged(eventTime: e2.t_2, isLoading: Boolean) {}
        override fun onLoadingChanged(eventTime: e2.t_2, isLoading: Boolean) {}
        override fun onPlayerStateChanged(eventTime: e2.t_2, playWhenReady: Boolean, playbackState: Int) {}
        override fun onPositionDiscontinuity(eventTime: e2.t_2, oldPosition: d0_2, newPosition: d0_2, reason: Int) {}
        override fun onPlayerReleased(eventTime: e2.t_2) {}
        override fun onEvents(player: e0_2, events: e2.u_2) {}

        override fun onTracksChanged(eventTime: e2.t_2, trackGroups: E2.e0_2, trackSelections: p_2) {}

        override fun onLoadStarted(eventTime: e2.t_2, loadEventInfo: n_2, mediaLoadData: E2.s_2) {}

        override fun onLoadCompleted(eventTime: e2.t_2, loadEventInfo: n_2, mediaLoadData: E2.s_2) {}

        override fun onLoadCanceled(eventTime: e2.t_2, loadEventInfo: n_2, mediaLoadData: E2.s_2) {}

        override fun onLoadError(
            eventTime: e2.t_2, loadEventInfo: n_2, mediaLoadData: E2.s_2,
            error: IOException, wasCanceled: Boolean,
        ) {
            // Only PLAYING and STARTED_PLAYING become ERROR. Load errors in any other state are
            // ignored here.
            if (videoPlaybackState.state == VideoPlaybackEvent.PLAYING || videoPlaybackState.state == VideoPlaybackEvent.STARTED_PLAYING) {
                setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.ERROR, VideoPlaybackInterruptedReason.NETWORK_ERROR, error.message))
            }
        }

        override fun onDownstreamFormatChanged(eventTime: e2.t_2, mediaLoadData: E2.s_2) {}
        override fun onUpstreamDiscarded(eventTime: e2.t_2, mediaLoadData: E2.s_2) {}
        override fun onBandwidthEstimate(eventTime: e2.t_2, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {}
        override fun onSurfaceSizeChanged(eventTime: e2.t_2, width: Int, height: Int) {}
        override fun onMetadata(eventTime: e2.t_2, metadata: v2.c_2) {}
        override fun onDecoderEnabled(eventTime: e2.t_2, trackType: Int, decoderCounters: c_2) {}
        override fun onDecoderInitialized(eventTime: e2.t_2, trackType: Int, decoderName: String, initializedTimestampMs: Long) {}
        override fun onDecoderInputFormatChanged(eventTime: e2.t_2, trackType: Int, format: E_2) {}
        override fun onDecoderDisabled(eventTime: e2.t_2, trackType: Int, decoderCounters: c_2) {}
        override fun onDroppedVideoFrames(eventTime: e2.t_2, droppedFrames: Int, elapsedMs: Long) {}
        override fun onPlayerError(eventTime: e2.t_2, error: d2.k_2) {
            // Only PLAYING and STARTED_PLAYING become ERROR. Player errors in any other state are
            // ignored here.
            if (videoPlaybackState.state == VideoPlaybackEvent.PLAYING || videoPlaybackState.state == VideoPlaybackEvent.STARTED_PLAYING) {
                setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.ERROR, VideoPlaybackInterruptedReason.PLAYER_ERROR, error.message))
            }
        }

        override fun onVideoSizeChanged(eventTime: e2.t_2, videoSize: X2.w_2) {}
        override fun onVideoSizeChanged(
            eventTime: e2.t_2,
            width: Int,
            height: Int,
            unappliedRotationDegrees: Int,
            pixelWidthHeightRatio: Float,
        ) {
        }

        override fun onRenderedFirstFrame(eventTime: e2.t_2, surface: Any, renderTimeMs: Long) {}
    }

    /**
     * This bypasses the equality check and leaves videoPlaybackState untouched. It is used for
     * one-off events such as BUFFER_END, SEEK_START and SEEK_END.
     */
    private fun triggerVideoPlaybackStateEvent(videoPlayerState: VideoPlayerState) {
        videoPlaybackEvent.value = videoPlayerState
    }

    fun getVideoPlaybackState(): VideoPlayerState {
        return videoPlaybackState
    }

    /**
     * Only the enum is compared. A new state with the same enum but a different error or position
     * is neither stored nor emitted. For example, ERROR with NETWORK_ERROR followed by ERROR with
     * PLAYER_ERROR keeps the first.
     */
    fun setVideoPlaybackState(videoPlayerState: VideoPlayerState) {
        if (videoPlaybackState.state != videoPlayerState.state) {
            videoPlaybackState = videoPlayerState
            triggerVideoPlaybackStateEvent(videoPlayerState)
        }
    }

    fun completePlayback() {
        if (isPlayerPlayingState())
            setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.PLAYBACK_COMPLETED))
    }

    /**
     * Any current playback is completed first, then the old items are cleared, then playerData is
     * replaced, and only then are the new items appended.
     */
    fun loadToPlayer(playerLoadData: PlayerLoadData) {
        if (isPlayerPlayingState())
            completePlayback()

        if (videoPlayer.D().o() > 0) {
            // This flag is set before the removal, so an end reported by the removal is not turned
            // into ENDED.
            loadNewMedia = true
            // Remove all media items currently in the player
            videoPlayer.Y()
            val internalPlayer = videoPlayer.g
            val holders = internalPlayer.n
            // Math.min against Int.MAX_VALUE equals holders.size, so every holder from 0 up is
            // removed. For example, with 3 holders, indices 2, 1 and 0 are removed.
            val toIndex = Math.min(Int.MAX_VALUE, holders.size)
            W2.a_2.f(toIndex >= 0 && toIndex <= holders.size)
            val currentIndex = internalPlayer.I()
            val oldTimeline = internalPlayer.D.a
            val oldSize = holders.size
            internalPlayer.w++
            for (index in toIndex - 1 downTo 0) {
                holders.removeAt(index)
            }
            val oldShuffleOrder = internalPlayer.A
            val oldIndices = oldShuffleOrder.b
            // With fromIndex fixed at 0, every shuffle entry below toIndex is skipped and any
            // entry at or above it moves down by toIndex.
            val newIndices = IntArray(oldIndices.size - toIndex)
            var skipped = 0
            for (slot in oldIndices.indices) {
                var index = oldIndices[slot]
                if (index >= 0 && index < toIndex) {
                    skipped++
                } else {
                    if (index >= 0) {
                        index -= toIndex
                    }
                    newIndices[slot - skipped] = index
                }
            }
            internalPlayer.A = b0_2(newIndices, Random(oldShuffleOrder.a.nextLong()))
            val timeline = h0_2(holders, internalPlayer.A)
            var playbackInfo = internalPlayer.V(internalPlayer.D, timeline, internalPlayer.R(oldTimeline, timeline))
            val playbackState = playbackInfo.e
            if (playbackState != 1 && playbackState != 4 && toIndex > 0 && toIndex == oldSize && currentIndex >= playbackInfo.a.o()) {
                playbackInfo = playbackInfo.f(4)
            }
            val shuffleOrder = internalPlayer.A
            val handler = internalPlayer.j.j
            val message = x_2.b()
            message.a = handler.a.obtainMessage(20, 0, toIndex, shuffleOrder)
            message.b()
            internalPlayer.Y(
                playbackInfo, 0, 1, false, !playbackInfo.b.a.equals(internalPlayer.D.b.a), 4,
                internalPlayer.Q(playbackInfo), -1
            )
        }

        // playerData is set before the items are appended, so callbacks raised while appending
        // read the new playlist.
        playerData.value = playerLoadData
        // An empty playlist still replaces playerData, but it adds no items and skips
        // videoPlayer.b().
        if (playerLoadData.playlist.isNotEmpty()) {
            for (item in playerLoadData.playlist) {
                val mediaUri = item.videoLink.mediaUri
                // A null mediaUri gives a media item with null playback properties.
                val uri = if (mediaUri == null) null else Uri.parse(mediaUri)
                val playbackProperties =
                    if (uri != null) I_2(uri, null, null, Collections.emptyList(), Collections.emptyList()) else null
                val mediaItem = d2.J_2(
                    "",
                    G_2(Long.MIN_VALUE),
                    playbackProperties,
                    H_2(
                        -9223372036854775807L, -9223372036854775807L, -9223372036854775807L,
                        -3.4028235E38f, -3.4028235E38f
                    ),
                    L.i
                )

                // Append the media item at the end of the player's list
                val mediaItems = Collections.singletonList(mediaItem)
                videoPlayer.Y()
                val internalPlayer = videoPlayer.g
                val holders = internalPlayer.n
                // insertIndex is the current holder count, so each item is appended at the end and
                // the player keeps the playlist order.
                val insertIndex = Math.min(Int.MAX_VALUE, holders.size)
                val mediaSources = ArrayList<E2.a_2>()
                for (i in mediaItems.indices) {
                    mediaSources.add(internalPlayer.p.a(mediaItems[i]))
                }
                W2.a_2.f(insertIndex >= 0)
                val oldTimeline = internalPlayer.D.a
                internalPlayer.w++
                val sourceHolders = ArrayList<T_2>()
                for (i in mediaSources.indices) {
                    val sourceHolder = T_2(mediaSources[i], internalPlayer.o)
                    sourceHolders.add(sourceHolder)
                    holders.add(i + insertIndex, t_2(sourceHolder.b, sourceHolder.a.n))
                }
                internalPlayer.A = internalPlayer.A.a(insertIndex, sourceHolders.size)
                val timeline = h0_2(holders, internalPlayer.A)
                val playbackInfo = internalPlayer.V(internalPlayer.D, timeline, internalPlayer.R(oldTimeline, timeline))
                val shuffleOrder = internalPlayer.A
                val handler = internalPlayer.j.j
                val sourceList = d2.x_2(sourceHolders, shuffleOrder)
                val message = x_2.b()
                // This is built after internalPlayer.A includes the new items, so the message
                // carries the updated shuffle order.
                message.a = handler.a.obtainMessage(18, insertIndex, 0, sourceList)
                message.b()
                internalPlayer.Y(playbackInfo, 0, 1, false, false, 5, -9223372036854775807L, -1)
            }
            // This is called once, after every playlist item has been appended.
            videoPlayer.b()
        }
    }

    fun resumePlayer() {
        if (playingStateOnPause)
            videoPlayer.f(true)
    }

    fun pausePlayer() {
        // The flag is captured before f(false) changes the player. resumePlayer only restarts
        // playback when this was true, so a player already paused before backgrounding stays
        // paused.
        playingStateOnPause =
            videoPlayer.c() == 3 && videoPlayer.n() && videoPlayer.z() == 0
        videoPlayer.f(false)
        if (isPlayerPlayingState())
            setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.INTERRUPTED, VideoPlaybackInterruptedReason.PLAYER_BACKGROUND))
    }

    fun stopPlayerBecauseOfCasting() {
        // The flag is cleared so that a later resumePlayer does not restart local playback while
        // casting.
        playingStateOnPause = false
        videoPlayer.f(false)
        videoPlayer.l(videoPlayer.I(), 0L)
        if (isPlayerPlayingState())
            // READY is set only from a playing state. Afterwards isPlayerPlayingState returns
            // false.
            setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.READY))
    }

    fun startPlayer() {
        videoPlayer.f(true)
    }

    fun startVideo() {
        // When playPositionMs is null, playback starts at 0.
        videoPlayer.l(
            videoPlayer.I(),
            if (playerData.value?.playPositionMs == null) 0 else playerData.value?.playPositionMs!!.toLong()
        )

        // READY is forced before startPlayer, so the next ready-with-play callback reports
        // STARTED_PLAYING and records the current link.
        setVideoPlaybackState(VideoPlayerState(VideoPlaybackEvent.READY))
        startPlayer()
    }

    fun release() {
        C_2.e(coroutineIOScope)
        // Release the player and everything it holds
        videoPlayer.Y()
        if (B_2.a < 21) {
            val audioTrack = videoPlayer.w
            if (audioTrack != null) {
                audioTrack.release()
                videoPlayer.w = null
            }
        }
        videoPlayer.p.c()
        val volumeManager = videoPlayer.r
        val receiver = volumeManager.e
        if (receiver != null) {
            // unregisterReceiver throws when the receiver is not registered. The error is logged,
            // and e is cleared either way, so a second release does not try again.
            try {
                volumeManager.a.unregisterReceiver(receiver)
            } catch (e: RuntimeException) {
                W2.a_2.F("StreamVolumeManager", "Error unregistering stream volume receiver", e)
            }
            volumeManager.e = null
        }
        val audioFocus = videoPlayer.q
        audioFocus.c = null
        audioFocus.a()
        val internalPlayer = videoPlayer.g
        val playerId = Integer.toHexString(System.identityHashCode(internalPlayer))
        val deviceInfo = B_2.e
        val modules = synchronized(d2.C_2::class.java) {
            d2.C_2.b
        }
        Log.i("ExoPlayerImpl", "Release $playerId [ExoPlayerLib/2.14.1] [$deviceInfo] [$modules]")
        val listeners = internalPlayer.k
        if (!internalPlayer.j.u()) {
            listeners.b(11, d2.l_2(0))
            listeners.a()
        }
        val holders = listeners.d
        @Suppress("UNCHECKED_CAST")
        for (holder in holders as CopyOnWriteArraySet<W2.k_2>) {
            holder.d = true
            if (holder.c) {
                val flags = holder.b.d()
                listeners.c.a(holder.a, flags)
            }
        }
        holders.clear()
        listeners.g = true
        internalPlayer.h.a.removeCallbacksAndMessages(null)
        val collector = internalPlayer.q
        if (collector != null) {
            @Suppress("UNCHECKED_CAST")
            val bandwidthListeners = internalPlayer.s.b.e as CopyOnWriteArrayList<V2.d_2>
            // Removing from a CopyOnWriteArrayList during iteration is allowed because the
            // iterator walks a snapshot.
            for (listenerHolder in bandwidthListeners) {
                if (listenerHolder.b === collector) {
                    listenerHolder.c = true
                    bandwidthListeners.remove(listenerHolder)
                }
            }
        }
        val idleInfo = internalPlayer.D.f(1)
        internalPlayer.D = idleInfo
        val releasedInfo = idleInfo.a(idleInfo.b)
        internalPlayer.D = releasedInfo
        releasedInfo.q = releasedInfo.s
        internalPlayer.D.r = 0L
        val analyticsCollector = videoPlayer.o
        val eventTime = analyticsCollector.n()
        analyticsCollector.g.put(1036, eventTime)
        val releaseEvent = e2.a_2(eventTime, 0)
        val analyticsHandler = analyticsCollector.h.b
        val message = x_2.b()
        message.a = analyticsHandler.a.obtainMessage(1, 1036, 0, releaseEvent)
        message.b()
        videoPlayer.T()
        val surface = videoPlayer.y
        if (surface != null) {
            surface.release()
            videoPlayer.y = null
        }
        videoPlayer.I = Collections.emptyList()
    }

    fun resetPosition() {
        videoPlayer.l(videoPlayer.I(), 0L)
    }

    val bitrate: Int
        get() {
            // This returns 0 when v is null.
            return videoPlayer.v?.k ?: 0
        }

    val frameRate: Int
        get() {
            return videoPlayer.v?.v?.toInt() ?: 0
        }

    val quality: String?
        get() {
            // A u of 720 gives "720p". A null or 0 value gives null.
            return if (videoPlayer.v?.u ?: 0 == 0) null else "${videoPlayer.v?.u ?: 0}p"
        }

    val volume: Int
        get() {
            val currentVolume = videoPlayer.G
            val audioManager =
                _context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
            audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

            // G is scaled by 100, so 0.5 gives 50.
            return (100 * currentVolume).toInt()
        }

    val position: Int
        get() {
            // Integer division truncates, so 1999 gives 1.
            return (videoPlayer.L() / 1000).toInt()
        }

    val duration: Int
        get() {
            return (videoPlayer.C() / 1000).toInt()
        }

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

    val currentLivestream: Boolean
        get() {
            return (playerData.value?.currentVideoLink?.videoType == "LIVE")
        }

    val previousLivestream: Boolean
        get() {
            return (playerData.value?.previousVideoLink?.videoType == "LIVE")
        }

    val currentIsAd: Boolean
        get() {
            return (playerData.value?.currentVideoLink?.videoType == "PRE_ROLL")
        }

    val previousIsAd: Boolean
        get() {
            return (playerData.value?.previousVideoLink?.videoType == "PRE_ROLL")
        }

    val assetType: String
        get() {
            // When playerData is empty, the safe calls stop before !! and the index are evaluated,
            // and toString() gives "null". An out-of-range playlistPosition throws.
            return playerData.value?.playlist?.get(playerData.value!!.playlistPosition)?.assetType.toString()
        }

    val assetId: String
        get() {
            return playerData.value?.playlist?.get(playerData.value!!.playlistPosition)?.assetId.toString()
        }

    val containerType: String?
        get() {
            // This returns null when no data is loaded. An out-of-range playlistPosition throws.
            return playerData.value?.playlist?.get(playerData.value!!.playlistPosition)?.containerType
        }

    val containerId: String?
        get() {
            return playerData.value?.playlist?.get(playerData.value!!.playlistPosition)?.parentId
        }

    data class PlayerAssetData(
        val assetId: String,
        val parentId: String,
        val containerType: String?,
        val assetType: String,
        val videoLink: VideoLinkV2,
        val webImages: List<q3.a_2>,
        val title: String,
        val subTitle: String,
    )

    /**
     * playlist is mutable because finished pre-rolls are removed during playback. Its indices line
     * up with the player's item indices.
     */
    data class PlayerLoadData(
        val playlist: MutableList<PlayerAssetData>,
        var playlistPosition: Int,
        var currentVideoLink: VideoLinkV2?,
        var previousVideoLink: VideoLinkV2?,
        var playPositionMs: Int?,
    )

    enum class VideoPlaybackEvent {
        READY, STARTED_PLAYING, PAUSED, PLAYING, ENDED, INTERRUPTED, SEEK_START, SEEK_END, BUFFERING, BUFFER_END, ERROR, NEXT_PLAYLIST_FROM_PRE_ROLL, PLAYBACK_COMPLETED
    }

    enum class VideoPlaybackInterruptedReason {
        NETWORK_ERROR, PLAYER_BACKGROUND, PLAYER_ERROR
    }

    /**
     * setVideoPlaybackState compares only state, so the other fields never decide whether an
     * update is stored.
     */
    data class VideoPlayerState(
        val state: VideoPlaybackEvent,
        val error: VideoPlaybackInterruptedReason? = null,
        val errorDetails: String? = null,
        val position: Int? = null,
        val seek_position: Int? = null,
    )
}
