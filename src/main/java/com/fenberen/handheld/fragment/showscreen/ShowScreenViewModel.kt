/*
 * Drives the show screen for one concert or compilation: loadData fetches the page sections and
 * turns them into tabs and LiveData for the UI. Play actions fetch video links, build
 * PlayerLoadData and hand it to PlayerManager, or to ChromecastManager when a cast session is
 * connected. PlayerManager's playback events come back through the observers registered in init,
 * and onVideoPlaybackStateChanged maps each event to logger calls, the heartbeat timer and
 * follow-ups such as the next track. Network calls run as async jobs on an IO scope, and their
 * results are awaited on a Main scope. The subscription and account flags from UserInfoManager
 * gate favorites, track playback and play-log reporting, and onCleared undoes everything init set
 * up.
 */
package com.fenberen.handheld.fragment.showscreen

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.reflect.TypeToken
import com.fenberen.handheld.R
import com.fenberen.handheld.fragment.home.HomeViewModel
import com.fenberen.handheld.fragment.myservice.MyServiceType
import com.fenberen.handheld.fragment.myservice.MyServiceViewModel
import com.fenberen.handheld.fragment.showscreen.player.ChromecastManager
import com.fenberen.handheld.fragment.showscreen.player.PlayerManager
import com.fenberen.handheld.fragment.showscreen.player.PlayerManager.PlayerLoadData
import com.fenberen.handheld.fragment.showscreen.player.PlayerManager.VideoPlaybackEvent
import com.fenberen.handheld.fragment.showscreen.player.PlayerManager.VideoPlayerState
import com.google.android.gms.common.images.WebImage
import com.valmeria.client.svod.model.ContainerPlayLog
import com.valmeria.client.svod.model.CurrentPosition
import com.valmeria.client.svod.model.Favorite
import com.valmeria.client.svod.model.Item
import com.valmeria.client.svod.model.ItemType
import com.valmeria.client.svod.model.LikeStatus
import com.valmeria.client.svod.model.PlayLog
import com.valmeria.client.svod.model.Video
import com.valmeria.client.svod.model.VideoLinkV2
import com.valmeria.client.svod.model.VideoLinks
import com.valmeria.client.svod.model.VideoLinksV2
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.app.AppInfo
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.data.DataItemFactory
import com.valmeria.fenberen.common.data.DataTrackContent
import com.valmeria.fenberen.common.data.SectionItem
import com.valmeria.fenberen.common.data.SectionPreset
import com.valmeria.fenberen.common.fragment.LoadingInterface
import com.valmeria.fenberen.common.fragment.LoadingViewModel
import com.valmeria.fenberen.common.login.UserInfoManager
import com.valmeria.fenberen.common.login.UserInfoState
import com.valmeria.fenberen.common.logs.PlayLogLogger
import com.valmeria.fenberen.common.logs.PlayerLogger
import com.valmeria.fenberen.common.logs.PositionLogger
import com.valmeria.fenberen.common.logs.VideoAdLogInfo
import com.valmeria.fenberen.common.logs.VideoContentLogInfo
import com.valmeria.fenberen.common.logs.VideoPlaybackLogInfo
import com.valmeria.fenberen.common.util.g
import com.valmeria.fenberen.common.util.getImageUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import retrofit2.Call
import kotlin.math.roundToInt

/**
 * assetId is the screen's own concert or compilation and doubles as the container id of track
 * playlists. assetType chooses between the concert and compilation endpoints in loadData and
 * getTracksLinks.
 */
class ShowScreenViewModel(val assetId: String, val assetType: DataItem.ItemType, val context: Context) :
    LoadingViewModel() {
    // Both scopes are cancelled in onCleared()
    private val coroutineIOScope = CoroutineScope(Dispatchers.IO)
    /**
     * Coroutines here await the deferred results of the IO scope and then call PlayerManager on
     * the main dispatcher, so network work and player calls stay on separate threads.
     */
    private val coroutineMainScope = CoroutineScope(Dispatchers.Main)

    private val playerManager = PlayerManager(context)
    /**
     * These are the same player and track selector instances that PlayerManager drives, exposed
     * publicly.
     */
    val videoPlayer = playerManager.videoPlayer
    val trackSelector = playerManager.trackSelector
    private val chromecastManager = ChromecastManager()
    val playerLogger = PlayerLogger(context)
    val playlogLogger = PlayLogLogger()
    var positionLogger = PositionLogger()
    /**
     * Both flags start false and are only updated by onUserDataChanged, so favorites, track play
     * and play logs stay gated off until UserInfoManager has delivered a state.
     */
    private var hasSub = false
    private var hasAccount = false
    /**
     * This is the index into mutableTrackContentList of the chosen track, and getNextTrack and
     * getPreviousTrack step from it. Only the non-cast branch of playTrack that fetches a new
     * track assigns it.
     */
    var trackPosition = 0
    /**
     * Every log-info builder reads this flag; nothing in this class sets it.
     */
    var isFullScreen = false

    /**
     * The handler is bound to the main looper, so heartbeat logging runs on the main thread.
     */
    private val heartBeatHandler = Handler(Looper.getMainLooper())
    /**
     * The task reschedules itself: each run logs one playing event and posts itself again, until
     * stopHeartBeatTimer removes it.
     */
    private val heartBeatTask: Runnable =
        object : Runnable {
            override fun run() {
                logVideoPlaying()
                // The delay is chosen again on every tick, 1000 ms during an ad and 10000 ms
                // otherwise, so a switch from ad to content changes the interval from the next
                // tick on.
                heartBeatHandler.postDelayed(this, if (playerManager.currentIsAd) AD_HEARTBEAT_DURATION else HEARTBEAT_DURATION)
            }
        }

    /**
     * parseTrackList fills this list in page order, and a track's index here is the position used
     * by playTrack, getNextTrack and getPreviousTrack. Nothing in this class clears it, so each
     * parsed track list is appended after the earlier ones.
     */
    private val mutableTrackContentList = mutableListOf<DataTrackContent>()

    /**
     * The names match the section ids that loadData switches on.
     */
    enum class ContentPage {
        CONTENT_TRACK_LIST,
        CONTENT_INFO,
        RELATED_CONTENT,
        COMPILATION_TRACK_LIST,
        COMPILATION_CONTENT_INFO,
    }

    /**
     * This is the UI view of one Video, and only createAssetInfo builds it. hasLikeStatus is
     * LiveData held inside the data class, so the favorite actions flip it in place without
     * posting a new AssetInfo. duration is in the unit that createAssetInfo divides by 60000 to
     * get minutes, and canResume compares it directly with playPositionMs.
     */
    data class AssetInfo(
        val id: String,
        val assetType: DataItem.ItemType?,
        val additionalInfo: String?,
        val infoSummary: String?,
        val title: String,
        val subtitle: String?,
        val artists: String?,
        val titleArtist: String?,
        val fullDescription: String?,
        val posterArtUrl: String?,
        val showscreenImageUrl: String?,
        val likeStatus: LikeStatus?,
        val hasLikeStatus: MutableLiveData<Boolean>,
        val genre: String?,
        val duration: Int?,
        val playPositionMs: Int?,
    )

    /**
     * assetInfo describes the screen's own concert or compilation. contentInfo describes the
     * concert that getVideoLinks plays. On a concert page loadData sets both to the same value. On
     * a compilation page, contentInfo comes from a track's parent concert through loadContentInfo.
     */
    val assetInfo = MutableLiveData<AssetInfo>()
    val contentInfo = MutableLiveData<AssetInfo>()
    /**
     * The screen's list sections are related items and tracks. Each is posted only when loadData
     * finds a parseable ITEM_LIST section for it.
     */
    val relatedContent = MutableLiveData<SectionItem>()
    val tracksContent = MutableLiveData<SectionItem>()

    /**
     * overlayVisibility and playerViewVisibility are always set as a pair by showOverlay and
     * hideOverlay, and never both true at once.
     */
    val overlayVisibility = MutableLiveData(false)
    /**
     * This is true while the cast device plays something whose parent id equals assetId, and
     * overlayPlayClicked does nothing then.
     */
    val castOverlayVisibility = MutableLiveData(false)
    val playerViewVisibility = MutableLiveData(false)
    val isResumeButtonVisible = MutableLiveData(false)
    val isBuffering = MutableLiveData(false)
    val playerTitle = MutableLiveData("")
    val playerControlType = MutableLiveData(PlayerViewType.Normal)
    val tabList = MutableLiveData<List<TabInfo>>()
    /**
     * This holds the parent concert id of the last track whose content info loaded. When it is
     * non-empty, getVideoLinks plays that concert instead of assetId.
     */
    val selectedTrackParentId = MutableLiveData<String?>(null)

    /**
     * The observers are kept as fields so that onCleared can remove exactly the instances
     * registered in init.
     */
    private val videoPlaybackObserver = Observer<VideoPlayerState> { onVideoPlaybackStateChanged(it) }
    private val playerDataObserver = Observer<PlayerLoadData?> { onPlayerDataChanged() }
    private val castingObserver = Observer<Boolean> { onCastingChanged(it) }
    private val castingIdObserver = Observer<String> { onPlayingIdChanged(it) }
    private val observer = Observer<UserInfoState> { onUserDataChanged(it) }

    /**
     * observeForever has no lifecycle owner, so each registration below must be matched by the
     * removeObserver call in onCleared, or this ViewModel keeps receiving events after it is
     * cleared.
     */
    init {
        registerObserver()
        playerManager.videoPlaybackEvent.observeForever(videoPlaybackObserver)
        playerManager.playerData.observeForever(playerDataObserver)
        chromecastManager.isConnected.observeForever(castingObserver)
        chromecastManager.currentPlayingParentId.observeForever(castingIdObserver)
        // observeForever delivers the current value at once if one is set, so hasAccount and
        // hasSub are filled immediately when UserInfoManager already holds a state.
        UserInfoManager.userInfo.observeForever(observer)
    }

    override fun onUserDataChanged(userInfoState: UserInfoState) {
        hasAccount = userInfoState.hasAccount
        hasSub = userInfoState.hasSubscription
    }

    /**
     * The offset is the player's current position for the item now loaded.
     */
    private fun buildCurrentPosition(): CurrentPosition =
        CurrentPosition().offset(playerManager.position)

    /**
     * The asset id and type come from the player's current item rather than from this screen, so a
     * playing track reports the track. valueOf throws IllegalArgumentException if
     * playerManager.assetType is not an AssetTypeEnum name.
     */
    private fun buildCurrentVideoContentLogInfo(): VideoContentLogInfo =
        VideoContentLogInfo(
            playerManager.assetId,
            PlayLog.AssetTypeEnum.valueOf(playerManager.assetType),
            playerManager.position,
            playerManager.duration,
            playerManager.bitrate,
            playerManager.frameRate,
            playerManager.volume,
            playerManager.quality,
            playerManager.currentLivestream,
            isFullScreen,
            playerManager.currentVideoType,
            playerManager.currentVideoAnalytics,
        )

    /**
     * ENDED and STARTED_PLAYING build the play log from the player's current item and position.
     * For a TRACK, the container id and type are added from playerManager's container fields, and
     * the type is looked up by name in ContainerPlayLog.TypeEnum.
     */
    private fun buildPlayLog(): PlayLog {
        val playLog = PlayLog()
        val offset = playerManager.position
        val id = playerManager.assetId
        playLog
            .assetType(PlayLog.AssetTypeEnum.valueOf(playerManager.assetType))
            .offset(offset)
            .contentId(id)
        if (playerManager.assetType == "TRACK") {
            playLog.setContainerContent(
                ContainerPlayLog().id(playerManager.containerId.toString())
                    .type(ContainerPlayLog.TypeEnum.valueOf(playerManager.containerType.toString())),
            )
        }
        return playLog
    }

    /**
     * This is called after the player has moved on from a pre-roll, so it combines the previous
     * item's livestream flag and analytics with the player's current metrics and the screen's
     * assetId.
     */
    private fun buildPreviousVideoAdLogInfo(): VideoAdLogInfo =
        VideoAdLogInfo(
            assetId,
            playerManager.position,
            playerManager.duration,
            playerManager.bitrate,
            playerManager.frameRate,
            playerManager.volume,
            playerManager.quality,
            playerManager.previousLivestream,
            isFullScreen,
            playerManager.previousVideoAnalytics,
        )

    /**
     * The type is fixed to CONCERT, and the video type and analytics are taken from the previous
     * item.
     */
    private fun buildPreviousVideoContentLogInfo(): VideoContentLogInfo =
        VideoContentLogInfo(
            assetId,
            PlayLog.AssetTypeEnum.CONCERT,
            playerManager.position,
            playerManager.duration,
            playerManager.bitrate,
            playerManager.frameRate,
            playerManager.volume,
            playerManager.quality,
            playerManager.previousLivestream,
            isFullScreen,
            playerManager.previousVideoType,
            playerManager.previousVideoAnalytics,
        )

    /**
     * This is the ad counterpart of buildCurrentVideoContentLogInfo, with the screen's assetId and
     * the current item's analytics.
     */
    private fun buildVideoAdLogInfo(): VideoAdLogInfo =
        VideoAdLogInfo(
            assetId,
            playerManager.position,
            playerManager.duration,
            playerManager.bitrate,
            playerManager.frameRate,
            playerManager.volume,
            playerManager.quality,
            playerManager.currentLivestream,
            isFullScreen,
            playerManager.currentVideoAnalytics,
        )

    /**
     * position replaces the player's own position when given; logPlaybackSeekStarted passes the
     * seek target here. The player name is the fixed string below.
     */
    private fun buildVideoPlaybackLogInfo(position: Int? = null): VideoPlaybackLogInfo =
        VideoPlaybackLogInfo(
            position ?: playerManager.position,
            playerManager.duration,
            playerManager.bitrate,
            playerManager.frameRate,
            "SimpleExoPlayer",
            playerManager.volume,
            isFullScreen,
            false,
            playerManager.quality,
            playerManager.currentLivestream,
        )

    private fun createAssetInfo(id: String, dataType: ItemType, video: Video, imageUrl: String?): AssetInfo {
        // Each entry becomes "displayName: value" and the entries are joined with " - ", for
        // example "A: 1 - B: 2". A null list gives null.
        val additionalInfo = video.additionalInfo?.joinToString(separator = " - ") { "${it.displayName}: ${it.value}" }

        // A duration of 5430000 gives 5430000 / 60000 = 90.5, which roundToInt makes 91 for the
        // duration string. With year 2019 and ratings [A, B], the result is "2019 | <duration
        // text> | A; B". getString always returns a string, so only the year and the ratings can
        // be dropped by filterNotNull.
        val infoSummary =
            listOf(
                video.concertYear,
                context.getString(R.string.title_duration, video.duration?.let { (it.toDouble() / 60000).roundToInt() }),
                video.ratings?.joinToString(separator = "; "),
            )
                .filterNotNull()
                .joinToString(separator = " | ")

        return AssetInfo(
            id,
            when (dataType) {
                ItemType.VIDEO -> DataItem.ItemType.Concert
                ItemType.COMPILATION -> DataItem.ItemType.Compilation
                else -> null
            },
            additionalInfo,
            infoSummary,
            video.title,
            video.subtitle,
            video.artists,
            context.getString(R.string.title_artist, video.title, video.artists),
            video.fullDescription,
            imageUrl,
            getImageUrl(video, "SHOWSCREEN"),
            video.likeStatus,
            MutableLiveData(video.likeStatus == LikeStatus.LIKED),
            video.category,
            video.duration,
            video.playPosition?.let { it * 1000 } ?: 0,
        )
    }

    /**
     * Every link of the built playlist gets its own PlayerAssetData with the same ids, title and
     * artist line. The start position comes from getStartPositionMs, so it is only non-zero for a
     * resume.
     */
    private fun createPlayerLoadData(
        playbackId: String,
        contentId: String,
        trackId: String?,
        videoLinks: VideoLinksV2?,
        title: String?,
        artistLine: String?,
        videoContent: AssetInfo?,
        assetType: String,
        artUrl: String?,
        isResume: Boolean,
    ): PlayerManager.PlayerLoadData {
        // With no links, the playlist is empty. A resume plays without ads.
        val playlist = videoLinks?.let { createPlaylist(it, isResume) } ?: listOf()

        // The artwork list stays empty when there is no art URL. WebImage is given 0 for width and
        // height.
        val artwork = mutableListOf<WebImage>()
        if (artUrl != null) {
            artwork.add(WebImage(Uri.parse(artUrl), 0, 0))
        }

        val playlistData =
            playlist.map { link ->
                PlayerManager.PlayerAssetData(
                    playbackId,
                    contentId,
                    trackId,
                    assetType,
                    link,
                    artwork.toMutableList(),
                    title ?: "",
                    artistLine ?: "",
                )
            }
        // isResume has two effects: createPlaylist drops the pre-roll, and the saved position is
        // used here.
        val startPosition = getStartPositionMs(videoContent, isResume)

        return PlayerManager.PlayerLoadData(
            playlistData.toMutableList(),
            0,
            null,
            null,
            startPosition,
        )
    }

    /**
     * One PlayerAssetData is built per track that has a playable link and a matching entry in
     * mutableTrackContentList; tracks that fail either test are skipped. The playlist can
     * therefore be shorter than videoLinksList, and its first entry is the track at startIndex
     * only when that track is playable.
     */
    private fun createPlayerPlaylistLoadData(
        assetType: String,
        containerType: String,
        videoLinksList: List<VideoLinksV2>,
        containerId: String,
        startIndex: Int,
        defaultImageUrl: String?,
    ): PlayerManager.PlayerLoadData {
        val playlistData = mutableListOf<PlayerManager.PlayerAssetData>()
        var index = startIndex
        for (trackLinks in videoLinksList) {
            // The priority is LIVE, then FULL, then TRAILER, then PREVIEW. PRE_ROLL is never
            // chosen here, so track playlists contain no ads.
            val link =
                trackLinks.videoLinks.firstOrNull { it.videoType == "LIVE" }
                    ?: trackLinks.videoLinks.firstOrNull { it.videoType == "FULL" }
                    ?: trackLinks.videoLinks.firstOrNull { it.videoType == "TRAILER" }
                    ?: trackLinks.videoLinks.firstOrNull { it.videoType == "PREVIEW" }
            // The title and artists come from the parsed track list. Tracks that are not in it are
            // left out of the playlist.
            val content = mutableTrackContentList.firstOrNull { it.id == trackLinks.assetId }

            val artwork = mutableListOf<WebImage>()
            // Compilation tracks use their own portrait thumbnail when they have images
            val imageUrl =
                if (containerType == "COMPILATION") {
                    val track = tracksContent.value?.dataItems?.get(index) as DataTrackContent
                    if (track.track.images != null) {
                        getImageUrl(track.track.images, "THUMBNAIL_PORTRAIT")
                    } else {
                        defaultImageUrl
                    }
                } else {
                    defaultImageUrl
                }
            if (imageUrl != null) {
                artwork.add(WebImage(Uri.parse(imageUrl), 0, 0))
            }

            // Artwork is built before this check, so the image lookup above still runs for skipped
            // tracks.
            if (link != null && content != null) {
                playlistData.add(
                    PlayerManager.PlayerAssetData(
                        trackLinks.assetId,
                        containerId,
                        containerType,
                        assetType,
                        link,
                        artwork.toMutableList(),
                        content.title,
                        content.artists,
                    ),
                )
            }
            // index grows for skipped tracks too, so it stays equal to startIndex plus the
            // position in videoLinksList.
            index++
        }
        return PlayerManager.PlayerLoadData(playlistData, 0, null, null, 0)
    }

    /**
     * With links [PRE_ROLL, FULL] and noAds false, the result is [PRE_ROLL, FULL]; with noAds true
     * it is [FULL]. With [PRE_ROLL, TRAILER] it is [TRAILER], because a pre-roll only comes before
     * LIVE or FULL. With no main link the result is empty, even if a PRE_ROLL exists.
     */
    private fun createPlaylist(
        videoLinks: VideoLinksV2,
        noAds: Boolean,
    ): List<VideoLinkV2> {
        var playlist = mutableListOf<VideoLinkV2>()
        val preroll = videoLinks.videoLinks.firstOrNull { it.videoType == "PRE_ROLL" }
        val vodLink =
            videoLinks.videoLinks.firstOrNull { it.videoType == "LIVE" }
                ?: videoLinks.videoLinks.firstOrNull { it.videoType == "FULL" }
                ?: videoLinks.videoLinks.firstOrNull { it.videoType == "TRAILER" }
                ?: videoLinks.videoLinks.firstOrNull { it.videoType == "PREVIEW" }

        if (vodLink?.videoType == "LIVE" || vodLink?.videoType == "FULL") {
            if (!noAds && preroll != null) {
                playlist.add(preroll)
            }
        }

        if (vodLink != null) {
            playlist.add(vodLink)
        }
        return playlist
    }

    /**
     * execute blocks until the response arrives, so callers must be off the main thread. The fetch
     * helpers run it in coroutineIOScope, while loadData runs it on whatever thread calls
     * loadData. A non-2xx response and any thrown exception are logged and give null. A successful
     * response can also give a null body.
     */
    private fun <T> callWithErrorHandling(
        tag: String,
        call: Call<T>,
    ): T? {
        try {
            val response = call.execute()
            return if (response.isSuccessful) {
                response.body()
            } else {
                Log.e(tag, response.toString())
                null
            }
        } catch (ex: Exception) {
            Log.e(tag, ex.message ?: "", ex)
            return null
        }
    }

    /**
     * The check needs both values present and a position above 0 and below 95% of the duration.
     * For example, with a duration of 3600000 the limit is 3420000: 3000000 can resume, while
     * 3500000 and 0 cannot.
     */
    private fun canResume(assetInfo: AssetInfo?) =
        assetInfo?.playPositionMs != null &&
            assetInfo.duration != null &&
            assetInfo.playPositionMs!!.toInt() < assetInfo.duration!! * 0.95 &&
            assetInfo.playPositionMs!!.toInt() > 0

    /**
     * This requests up to 50 track link sets of the compilation, beginning at startRow, which
     * callers pass as the tapped track index. The result is null on any failure.
     */
    private fun fetchCompilationTracksLinksAsync(
        compilationId: String,
        resolution: String,
        startRow: Int,
    ) = coroutineIOScope.async {
        val call =
            VideoService.compilationApi.getCompilationsTrackLinks(
                compilationId,
                VideoService.languageCode,
                false,
                false,
                resolution,
                false,
                AppInfo.version,
                50,
                startRow,
            )
        callWithErrorHandling(TAG_TRACK_LINKS, call)
    }

    /**
     * This is the concert equivalent of fetchCompilationTracksLinksAsync, with the same page size
     * of 50 and the same startRow.
     */
    private fun fetchConcertTracksLinksAsync(
        concertId: String,
        resolution: String,
        startRow: Int,
    ) = coroutineIOScope.async {
        val call =
            VideoService.contentApi.getTrackLinksByContentId(
                concertId,
                VideoService.languageCode,
                false,
                false,
                resolution,
                false,
                AppInfo.version,
                50,
                startRow,
            )
        callWithErrorHandling(TAG_TRACK_LINKS, call)
    }

    /**
     * Only the CONTENT_INFO section of the given id is requested. loadContentInfo checks the
     * section id again before using the result.
     */
    private fun fetchContentInfoAsync(concertId: String) =
        coroutineIOScope.async {
            val call =
                VideoService.contentPage.getContentPageSection(
                    concertId,
                    "CONTENT_INFO",
                    VideoService.languageCode,
                    null,
                    null,
                    AppInfo.version,
                )
            callWithErrorHandling(TAG_CONTENT_PAGE, call)
        }

    /**
     * This fetches the link set for a single track id.
     */
    private fun fetchTrackLinksAsync(
        trackId: String,
        resolution: String,
    ) = coroutineIOScope.async {
        val call =
            VideoService.trackApi.getContentTrackLinks(
                trackId,
                VideoService.languageCode,
                false,
                false,
                resolution,
                false,
                AppInfo.version,
            )
        callWithErrorHandling(TAG_TRACK_LINKS, call)
    }

    /**
     * Unlike the track fetches, this endpoint is not given the resolution.
     */
    private fun fetchVideoLinksAsync(
        resolution: String,
        concertId: String,
    ) = coroutineIOScope.async {
        val call =
            VideoService.concertV2Api.getConcertVideoLinks(
                concertId,
                VideoService.languageCode,
                AppInfo.version,
            )
        callWithErrorHandling(TAG_VIDEO_LINKS, call)
    }

    /**
     * The saved position is returned only when noAds is true and canResume passes. Otherwise the
     * result is 0, so a fresh start, or a position in the last 5%, starts from the beginning.
     */
    private fun getStartPositionMs(
        assetInfo: AssetInfo?,
        noAds: Boolean,
    ): Int {
        var startPosition = 0
        if (noAds && canResume(assetInfo) && assetInfo?.playPositionMs != null) {
            startPosition = assetInfo?.playPositionMs!!
        }
        return startPosition
    }

    /**
     * The links fetch and loadContentInfo for the track's parent concert start in parallel, so
     * contentInfo and selectedTrackParentId follow the chosen track. The resolution is the device
     * screen in pixels, for example "1080x2400".
     */
    private fun getTrackLinks(content: DataTrackContent) {
        val resolution =
            RESOLUTION_FORMAT.format(
                Resources.getSystem().displayMetrics.widthPixels,
                Resources.getSystem().displayMetrics.heightPixels,
            )
        var job = fetchTrackLinksAsync(content.id, resolution)
        loadContentInfo(content.track.parentId)
        coroutineMainScope.launch {
            getTrackLinks(job, content)
        }
    }

    /**
     * The VideoLinks response is converted into a VideoLinksV2 so that the shared
     * createPlayerLoadData and createPlaylist can use it. A null video type becomes a null string,
     * which matches no link type.
     */
    private suspend fun getTrackLinks(
        deferredTrackLinks: Deferred<VideoLinks?>,
        trackDataContent: DataTrackContent,
    ) {
        val trackLinks = deferredTrackLinks.await()
        if (trackLinks != null) {
            val videoLinks = VideoLinksV2()
                .assetId(trackLinks.contentId)
                .assetType(trackLinks.assetType.name)
                .videoLinks(
                    trackLinks.videoLinks.map { videoLink ->
                        VideoLinkV2()
                            .videoType(videoLink?.videoType?.name)
                            .mediaUri(videoLink?.mediaUri)
                            .videoAnalytics(videoLink?.videoAnalytics)
                    }
                )
            // The screen's assetType is matched by its upper-cased name, so Concert becomes
            // CONCERT. If no enum value matches, the result is null and its toString is "null".
            val playLogAssetType = PlayLog.AssetTypeEnum.values().firstOrNull {
                it.name == assetType.name.uppercase()
            }
            // isResume is false, so a pre-roll is kept when the main link is LIVE or FULL, and
            // playback starts at 0. contentId is the screen's asset and playbackId is the track.
            val playLoad = createPlayerLoadData(
                playbackId = trackDataContent.id,
                contentId = assetId,
                trackId = playLogAssetType.toString(),
                videoLinks = videoLinks,
                title = trackDataContent.title,
                artistLine = trackDataContent.artists,
                videoContent = assetInfo.value,
                assetType = PlayLog.AssetTypeEnum.TRACK.toString(),
                artUrl = assetInfo.value?.posterArtUrl,
                isResume = false,
            )
            playerTitle.postValue(trackDataContent.title)
            playerManager.loadToPlayer(playLoad)
        } else {
            // On failure the spinner is cleared and loading is marked as failed. Unlike
            // getVideoLinks, the overlay is not shown again here.
            isBuffering.postValue(false)
            setLoadingState(LoadingInterface.LoadingState.Error)
        }
    }

    /**
     * playTrack uses this when a cast session is connected, so the cast device gets every track
     * from position onward instead of a single track.
     */
    private fun getTracksLinks(
        content: DataTrackContent,
        position: Int,
    ) {
        val resolution =
            RESOLUTION_FORMAT.format(
                Resources.getSystem().displayMetrics.widthPixels,
                Resources.getSystem().displayMetrics.heightPixels,
            )

        val job: Deferred<List<VideoLinks>?> =
            if (assetType == DataItem.ItemType.Concert) {
                fetchConcertTracksLinksAsync(assetId, resolution, position)
            } else {
                fetchCompilationTracksLinksAsync(assetId, resolution, position)
            }
        coroutineMainScope.launch {
            getTracksLinks(job, position)
        }
    }

    private suspend fun getTracksLinks(
        deferredTrackLinks: Deferred<List<VideoLinks>?>,
        position: Int,
    ) {
        // A null result means the fetch failed in callWithErrorHandling. An empty list still
        // builds and loads an empty playlist.
        val videoLinksList = deferredTrackLinks.await()
        if (videoLinksList != null) {
            val videoLinksV2List = videoLinksList.map { trackLinks ->
                VideoLinksV2()
                    .assetId(trackLinks.contentId)
                    .assetType(trackLinks.assetType.name)
                    .videoLinks(
                        trackLinks.videoLinks.map { videoLink ->
                            VideoLinkV2()
                                .videoType(videoLink?.videoType?.name)
                                .mediaUri(videoLink?.mediaUri)
                                .videoAnalytics(videoLink?.videoAnalytics)
                        }
                    )
            }
            val playLogAssetType = PlayLog.AssetTypeEnum.values().firstOrNull {
                it.name == assetType.name.uppercase()
            }
            // containerType is the screen type name, or "null" if the lookup failed, and
            // startIndex lines up the image lookups with tracksContent.
            val playLoad = createPlayerPlaylistLoadData(
                containerId = assetId,
                containerType = playLogAssetType.toString(),
                videoLinksList = videoLinksV2List.toList(),
                assetType = PlayLog.AssetTypeEnum.TRACK.toString(),
                startIndex = position,
                defaultImageUrl = assetInfo.value?.posterArtUrl,
            )
            playerManager.loadToPlayer(playLoad)
        } else {
            isBuffering.postValue(false)
            setLoadingState(LoadingInterface.LoadingState.Error)
        }
    }

    /**
     * On failure, the spinner is cleared, the overlay comes back and loading is marked failed.
     */
    private fun getVideoLinks(noAds: Boolean) {
        val resolution =
            RESOLUTION_FORMAT.format(
                Resources.getSystem().displayMetrics.widthPixels,
                Resources.getSystem().displayMetrics.heightPixels,
            )
        // Once a track on a compilation page has loaded its parent info, the concert actions play
        // that parent concert instead of assetId. A null or empty value falls back to assetId.
        val id = if (!selectedTrackParentId.value.isNullOrEmpty()) selectedTrackParentId.value!! else assetId
        val job: Deferred<VideoLinksV2?> = fetchVideoLinksAsync(resolution, id)
        coroutineMainScope.launch {
            getVideoLinks(job, id, noAds)
        }
    }

    /**
     * isResume controls both skipping the pre-roll and starting at the saved position, and both
     * are judged on contentInfo, not on assetInfo.
     */
    private suspend fun getVideoLinks(
        deferredVideoLinks: Deferred<VideoLinksV2?>,
        fetchVideoId: String,
        isResume: Boolean,
    ) {
        val videoLinks = deferredVideoLinks.await()
        if (videoLinks != null) {
            // If contentInfo has not been posted yet, the title and artist line are empty and
            // playback starts at 0.
            val playLoad = createPlayerLoadData(
                playbackId = fetchVideoId,
                contentId = fetchVideoId,
                trackId = null,
                videoLinks = videoLinks,
                title = contentInfo.value?.title ?: "",
                artistLine = contentInfo.value?.artists ?: "",
                videoContent = contentInfo.value,
                assetType = PlayLog.AssetTypeEnum.CONCERT.toString(),
                artUrl = contentInfo.value?.posterArtUrl,
                isResume = isResume,
            )
            // postValue is used, so observers see the title on a later main-thread pass.
            playerTitle.postValue(contentInfo.value?.title)
            playerManager.loadToPlayer(playLoad)
        } else {
            isBuffering.postValue(false)
            showOverlay()
            setLoadingState(LoadingInterface.LoadingState.Error)
        }
    }

    /**
     * This shows the player view and hides the overlay; showOverlay does the reverse.
     */
    private fun hideOverlay() {
        overlayVisibility.postValue(false)
        playerViewVisibility.postValue(true)
    }

    private fun loadContentInfo(concertId: String) {
        val job: Deferred<Item?> = fetchContentInfoAsync(concertId)

        coroutineMainScope.launch {
            loadContentInfo(job, concertId)
        }
    }

    /**
     * Only a section whose id is CONTENT_INFO is accepted. When parsing succeeds, contentInfo,
     * selectedTrackParentId and the resume button are posted together. A failed fetch or parse
     * leaves the earlier values in place.
     */
    private suspend fun loadContentInfo(
        deferredContentInfo: Deferred<Item?>,
        parentId: String,
    ) {
        val item = deferredContentInfo.await()
        if (item != null && item.id == "CONTENT_INFO") {
            val offlineCard = parseContentInfo(item)
            offlineCard?.let { videoContent ->
                contentInfo.postValue(videoContent)
                selectedTrackParentId.postValue(parentId)
                isResumeButtonVisible.postValue(canResume(videoContent))
            }
        }
    }

    /**
     * The position is stored only for the FULL video of a CONCERT and only for a user with an
     * account. The continue-watching and home screens are then told to refresh through their
     * shared LiveData.
     */
    private fun logCurrentPosition() {
        if (playerManager.currentVideoType == "FULL" && hasAccount) {
            if (playerManager.assetType == "CONCERT") {
                positionLogger.setPosition(playerManager.assetId, buildCurrentPosition())

                MyServiceViewModel.myServiceChanged.postValue(MyServiceType.ContinueWatching)
                HomeViewModel.homePageChanged.postValue(true)
            }
        }
    }

    /**
     * Play-log start and stop share one gate, a FULL video and an account, so starts and stops are
     * either both logged or both skipped.
     */
    private fun logPlayLogStart() {
        if (playerManager.currentVideoType == "FULL" && hasAccount) {
            playlogLogger.logPlayLogStart(buildPlayLog())
        }
    }

    private fun logPlayLogStop() {
        if (playerManager.currentVideoType == "FULL" && hasAccount) {
            playlogLogger.logPlayLogStop(buildPlayLog())
        }
    }

    private fun logPlaybackBufferCompleted() {
        playerLogger.logPlaybackBufferCompleted(buildVideoPlaybackLogInfo())
    }

    private fun logPlaybackBufferStarted() {
        playerLogger.logPlaybackBufferStarted(buildVideoPlaybackLogInfo())
    }

    private fun logPlaybackCompleted() {
        playerLogger.logPlaybackCompleted(buildVideoPlaybackLogInfo())
    }

    /**
     * details defaults to an empty string, while INTERRUPTED events may also pass null.
     */
    private fun logPlaybackInterrupted(
        state: String,
        details: String? = "",
    ) {
        playerLogger.logPlaybackInterrupted(buildVideoPlaybackLogInfo(), state, details)
    }

    private fun logPlaybackPaused() {
        playerLogger.logPlaybackPaused(buildVideoPlaybackLogInfo())
    }

    private fun logPlaybackResumed() {
        playerLogger.logPlaybackResumed(buildVideoPlaybackLogInfo())
    }

    private fun logPlaybackSeekCompleted() {
        playerLogger.logPlaybackSeekCompleted(buildVideoPlaybackLogInfo())
    }

    /**
     * The info carries the seek target, and the position before the seek is passed separately, so
     * both ends of the seek are recorded.
     */
    private fun logPlaybackSeekStarted(newPosition: Int) {
        val currentPosition = playerManager.position
        playerLogger.logPlaybackSeekStarted(buildVideoPlaybackLogInfo(newPosition), currentPosition)
    }

    private fun logPlaybackStarted() {
        playerLogger.logPlaybackStarted(buildVideoPlaybackLogInfo())
    }

    /**
     * This runs when the player moves from a pre-roll to the main video and reports completion of
     * the item that just ended, using its previous-item data.
     */
    private fun logPreviousContentCompleted() {
        if (playerManager.previousIsAd) {
            playerLogger.logAdCompleted(buildPreviousVideoAdLogInfo())
        } else {
            playerLogger.logContentCompleted(buildPreviousVideoContentLogInfo())
        }
    }

    private fun logVideoCompleted() {
        if (playerManager.currentIsAd) {
            playerLogger.logAdCompleted(buildVideoAdLogInfo())
        } else {
            playerLogger.logContentCompleted(buildCurrentVideoContentLogInfo())
        }
    }

    /**
     * The heartbeat task calls this. Ads and content go to different logger calls, each with its
     * own info type.
     */
    private fun logVideoPlaying() {
        if (playerManager.currentIsAd) {
            playerLogger.logAdPlaying(buildVideoAdLogInfo())
        } else {
            playerLogger.logContentPlaying(buildCurrentVideoContentLogInfo())
        }
    }

    private fun logVideoStarted() {
        if (playerManager.currentIsAd) {
            playerLogger.logAdStarted(buildVideoAdLogInfo())
        } else {
            playerLogger.logContentStarted(buildCurrentVideoContentLogInfo())
        }
    }

    /**
     * This receives true when a cast session connects. It hands the loaded data, the local
     * position and whether it was playing to ChromecastManager, then stops local playback and
     * shows the overlay. A false value does nothing here, so local playback does not resume on
     * disconnect; onFragmentResume is what resumes it later.
     */
    private fun onCastingChanged(dataType: Boolean) {
        if (dataType) {
            var playerData = playerManager.playerData
            if (playerData.value != null) {
                // The position and playing state are read before stopPlayerBecauseOfCasting, so
                // the cast device continues from where local playback was.
                val position = videoPlayer.currentPosition
                val playing = playerManager.getVideoPlaybackState().state == VideoPlaybackEvent.PLAYING
                chromecastManager.play(playerData.value!!, playing, position)
            }
            playerManager.stopPlayerBecauseOfCasting()
            showOverlay()
        }
    }

    /**
     * Each new PlayerLoadData is either sent to the cast device from its playPositionMs, or
     * started locally with the player view shown. The casting branch returns early so the local
     * player never starts while a session is connected.
     */
    private fun onPlayerDataChanged() {
        if (chromecastManager.isConnected.value == true) {
            isBuffering.postValue(false)

            if (playerManager.playerData.value != null) {
                var playerData = playerManager.playerData.value!!
                chromecastManager.play(playerData, true, playerManager.playerData.value?.playPositionMs?.toLong() ?: 0)
            }
            return
        }
        playerManager.startVideo()
        hideOverlay()
    }

    /**
     * The parameter is the parent id that the cast device is playing. The cast overlay shows only
     * when that id equals this screen's assetId.
     */
    private fun onPlayingIdChanged(dataType: String?) {
        castOverlayVisibility.postValue(dataType == assetId)
    }

    /**
     * This maps each PlayerManager event to logging, the spinner and the heartbeat. Only PLAYING,
     * STARTED_PLAYING and NEXT_PLAYLIST_FROM_PRE_ROLL start the heartbeat. BUFFER_END does not
     * restart it.
     */
    private fun onVideoPlaybackStateChanged(dataType: VideoPlayerState) {
        when (dataType.state) {
            // READY and ERROR do nothing in this handler.
            VideoPlaybackEvent.READY -> {
            }
            VideoPlaybackEvent.PLAYING -> {
                showLoading(dataType.state)
                logPlaybackResumed()
                startHeartBeatTimer()
            }
            VideoPlaybackEvent.PAUSED -> {
                showLoading(dataType.state)
                logPlaybackPaused()
                stopHeartBeatTimer()
            }
            VideoPlaybackEvent.BUFFERING -> {
                showLoading(dataType.state)
                logPlaybackBufferStarted()
                stopHeartBeatTimer()
            }
            VideoPlaybackEvent.BUFFER_END -> {
                showLoading(dataType.state)
                logPlaybackBufferCompleted()
            }
            // The completion logs, the play-log stop and the position save all read the player
            // state before anything moves on. A non-subscriber is then sent to the subscribe
            // screen, and a track still advances to the next one afterwards.
            VideoPlaybackEvent.ENDED -> {
                logPlaybackCompleted()
                logVideoCompleted()
                logPlayLogStop()
                logCurrentPosition()
                stopHeartBeatTimer()
                showSubscribeNow()
                if (playerManager.assetType == "TRACK") {
                    getNextTrack()
                }
            }
            // This is like ENDED, but without the content-completed log, the subscribe prompt or
            // moving to the next track.
            VideoPlaybackEvent.PLAYBACK_COMPLETED -> {
                logPlaybackCompleted()
                logPlayLogStop()
                logCurrentPosition()
                stopHeartBeatTimer()
            }
            VideoPlaybackEvent.SEEK_START -> {
                // SEEK_START must carry a position and INTERRUPTED must carry an error, or the !!
                // throws.
                logPlaybackSeekStarted(dataType.position!!)
            }
            VideoPlaybackEvent.SEEK_END -> {
                logPlaybackSeekCompleted()
            }
            VideoPlaybackEvent.INTERRUPTED -> {
                logPlaybackInterrupted(dataType.error!!.name, dataType.errorDetails)
            }
            VideoPlaybackEvent.ERROR -> {
            }
            // setPlayerControlType runs after the start logs, so the controls match the item that
            // just started: live, ad, concert or normal.
            VideoPlaybackEvent.STARTED_PLAYING -> {
                logPlaybackStarted()
                logVideoStarted()
                logPlayLogStart()
                startHeartBeatTimer()
                showLoading(dataType.state)
                setPlayerControlType()
            }
            // The heartbeat is restarted so that its interval is chosen again for the new, non-ad
            // item.
            VideoPlaybackEvent.NEXT_PLAYLIST_FROM_PRE_ROLL -> {
                logPreviousContentCompleted()
                stopHeartBeatTimer()
                logVideoStarted()
                startHeartBeatTimer()
                setPlayerControlType()
            }
        }
    }

    /**
     * This expects a two-level wrapper: item.data holds an Item, and that Item's data holds the
     * Video. Each level is re-read by passing it through g.toJson and g.fromJson with a TypeToken.
     * A null item or a non-ITEM type returns null without touching the overlay. A missing inner
     * Item logs an error and shows the overlay.
     */
    private fun parseContentInfo(item: Item?): AssetInfo? {
        if (item != null && item.dataType == ItemType.ITEM) {
            val itemData = item.data
            val data =
                if (itemData != null) {
                    // The safe cast gives null when the result is not an Item, which takes the
                    // error branch below.
                    g.fromJson<Any?>(g.toJson(itemData), object : TypeToken<Item>() {}.type) as? Item
                } else {
                    null
                }
            if (data != null) {
                val video = g.fromJson<Any?>(g.toJson(data.data), object : TypeToken<Video>() {}.type) as Video
                return createAssetInfo(
                    data.id,
                    data.dataType,
                    video,
                    getImageUrl(video, "THUMBNAIL_PORTRAIT"),
                )
            } else {
                Log.e(TAG, "Can't find video data for CONTENT_INFO")
                showOverlay()
                return null
            }
        }
        return null
    }

    /**
     * Only an ITEM_LIST section becomes a swimlane. A null item list from DataItemFactory becomes
     * an empty swimlane rather than null.
     */
    private fun parseRelatedItem(item: Item): SectionItem? {
        if (item.dataType == ItemType.ITEM_LIST) {
            val contentItems: List<DataItem> =
                DataItemFactory.createDataItemList(item, SectionPreset.forKey(item.metadata.preset)) ?: emptyList()
            return SectionItem(item.id, SectionItem.SectionType.Swimlane, item.metadata?.displayName, false, null, contentItems)
        }
        return null
    }

    /**
     * Every parsed item is cast to DataTrackContent, so any other item type throws
     * ClassCastException. The items are appended to mutableTrackContentList in the same order as
     * the returned dataItems.
     */
    private fun parseTrackList(item: Item): SectionItem? {
        if (item.dataType == ItemType.ITEM_LIST) {
            val contentItems: List<DataItem> =
                DataItemFactory.createDataItemList(item, SectionPreset.forKey(item.metadata.preset)) ?: emptyList()
            for (dataItem in contentItems) {
                mutableTrackContentList.add(dataItem as DataTrackContent)
            }
            return SectionItem(item.id, SectionItem.SectionType.Swimlane, item.metadata?.displayName, false, null, contentItems)
        }
        return null
    }

    /**
     * If the player's current item is this concert, the loaded data is reused: its start position
     * is reset, and it is either cast, but only while the cast device is idle, or restarted
     * locally. Otherwise links are fetched again. noAdsIfPossible both drops the pre-roll and
     * allows resuming.
     */
    private fun playConcert(noAdsIfPossible: Boolean) {
        if (playerManager.playerData.value != null && playerManager.playerData.value!!.playlist[playerManager.playerData.value!!.playlistPosition].assetId == assetId) {
            // For example, resumeConcert with a saved 1200000 of 3600000 starts at 1200000, while
            // playFullConcert passes false and starts at 0.
            val startPositionMs = getStartPositionMs(assetInfo.value, noAdsIfPossible)
            playerManager.playerData.value?.playPositionMs = startPositionMs
            if (chromecastManager.isConnected.value == true) {
                // When the cast device is already playing something, this branch does nothing.
                if (chromecastManager.currentPlayingParentId.value.isNullOrEmpty()) {
                    var playerData = playerManager.playerData.value!!
                    chromecastManager.play(playerData, true, playerManager.playerData.value?.playPositionMs?.toLong() ?: 0)
                }
            } else {
                isBuffering.postValue(true)
                playerManager.startVideo()
                hideOverlay()
            }
        } else {
            isBuffering.postValue(true)
            getVideoLinks(noAdsIfPossible)
        }
    }

    /**
     * There are three cases: the track is already loaded, so it restarts at 0; a cast session is
     * connected, so the queue is fetched from position; otherwise a single track is fetched and
     * trackPosition is updated.
     */
    private fun playTrack(
        content: DataTrackContent,
        position: Int,
    ) {
        if (playerManager.playerData.value != null && playerManager.playerData.value!!.playlist[playerManager.playerData.value!!.playlistPosition].assetId == content.id) {
            playerManager.playerData.value?.playPositionMs = 0
            if (chromecastManager.isConnected.value == true) {
                if (chromecastManager.currentPlayingParentId.value.isNullOrEmpty()) {
                    getTracksLinks(content, position)
                }
            } else {
                isBuffering.postValue(true)
                playerManager.startVideo()
                hideOverlay()
            }
        } else {
            // Only the local branch records trackPosition, so next and previous while casting step
            // from the last locally chosen track.
            if (chromecastManager.isConnected.value == true) {
                getTracksLinks(content, position)
            } else {
                isBuffering.postValue(true)
                this.trackPosition = position
                getTrackLinks(content)
            }
        }
    }

    /**
     * The priority is live, then ad, then concert, then normal. For example, a non-live track that
     * is not an ad gets Normal controls.
     */
    private fun setPlayerControlType() {
        var viewType = PlayerViewType.Normal
        if (playerManager.currentLivestream) {
            viewType = PlayerViewType.Live
        } else if (playerManager.currentIsAd) {
            viewType = PlayerViewType.Ad
        } else if (playerManager.assetType == "CONCERT") {
            viewType = PlayerViewType.Concert
        }
        playerControlType.postValue(viewType)
    }

    /**
     * Only BUFFERING turns the spinner on; every other state passed here clears it.
     */
    private fun showLoading(state: VideoPlaybackEvent) {
        if (state == VideoPlaybackEvent.BUFFERING) {
            isBuffering.postValue(true)
        } else {
            isBuffering.postValue(false)
        }
    }

    private fun showOverlay() {
        overlayVisibility.postValue(true)
        playerViewVisibility.postValue(false)
    }

    /**
     * Subscribers stay on the screen; everyone else is navigated to the subscribe screen.
     */
    private fun showSubscribeNow() {
        if (!hasSub) {
            navigate(ShowScreenFragmentDirections.actionShowScreenFragmentToSubscribeNowFragment())
        }
    }

    /**
     * Removing the callback first keeps at most one pending task, so repeated starts do not stack
     * ticks. The first tick comes one interval later, not at once.
     */
    private fun startHeartBeatTimer() {
        heartBeatHandler.removeCallbacks(heartBeatTask)
        heartBeatHandler.postDelayed(heartBeatTask, if (playerManager.currentIsAd) AD_HEARTBEAT_DURATION else HEARTBEAT_DURATION)
    }

    private fun stopHeartBeatTimer() {
        heartBeatHandler.removeCallbacks(heartBeatTask)
    }

    /**
     * The like flag is set before the request returns, and the request is skipped when the id or
     * type is missing. Non-subscribers are sent to the subscribe screen instead.
     */
    fun addContentInfoToFavorites() {
        if (hasSub) {
            contentInfo.value?.hasLikeStatus?.postValue(true)
            if (contentInfo.value?.id != null && contentInfo.value?.assetType != null) {
                addToFavorites(contentInfo.value!!.id, contentInfo.value!!.assetType!!)
            }
            return
        }
        navigate(ShowScreenFragmentDirections.actionShowScreenFragmentToSubscribeNowFragment())
    }

    /**
     * This is the same as addContentInfoToFavorites, but for the screen's own asset in assetInfo.
     */
    fun addToFavorites() {
        if (hasSub) {
            assetInfo.value?.hasLikeStatus?.postValue(true)
            if (assetInfo.value?.id != null && assetInfo.value?.assetType != null) {
                addToFavorites(assetInfo.value!!.id, assetInfo.value!!.assetType!!)
            }
            return
        }
        navigate(ShowScreenFragmentDirections.actionShowScreenFragmentToSubscribeNowFragment())
    }

    /**
     * The favorite type is found by the upper-cased name, so Concert becomes CONCERT, and a null
     * type is sent when nothing matches. The favorites list is told to refresh whether or not the
     * call succeeded.
     */
    private fun addToFavorites(
        assetId: String,
        assetType: DataItem.ItemType,
    ): Job =
        coroutineIOScope.launch {
            val assetTypeEnum = Favorite.AssetTypeEnum.values().firstOrNull { it.name == assetType.name.uppercase() }
            val call = VideoService.profileApi.addContentToFavorites(
                VideoService.languageCode,
                Favorite().contentId(assetId).assetType(assetTypeEnum).likeStatus(LikeStatus.LIKED),
                AppInfo.version,
            )
            callWithErrorHandling(TAG_FAVORITE, call)
            MyServiceViewModel.myServiceChanged.postValue(MyServiceType.Favorite)
        }

    /**
     * This only acts while the player holds a TRACK. For example, with 5 tracks and trackPosition
     * 3 it plays index 4, and at index 4 it does nothing.
     */
    fun getNextTrack() {
        if (playerManager.assetType == "TRACK" && trackPosition < (mutableTrackContentList.size - 1)) {
            val newPosition = trackPosition + 1
            val content = mutableTrackContentList.get(newPosition)
            playTrack(content, newPosition)
        }
    }

    /**
     * If the player's position is above 10, or the item is not a track, the current item restarts.
     * Only near a track's start does it step back, and at index 0 it does nothing.
     */
    fun getPreviousTrack() {
        if (playerManager.position > 10 || !playerManager.assetType.equals("TRACK")) {
            playerManager.resetPosition()
            return
        }
        if (trackPosition > 0) {
            val newPosition = trackPosition - 1
            val content = mutableTrackContentList.get(newPosition)
            playTrack(content, newPosition)
        }
    }

    /**
     * Concert and compilation items end the current playback before navigating. Track items need a
     * subscription, and position is used as the index into mutableTrackContentList.
     */
    override fun itemClicked(
        item: DataItem,
        position: Int,
    ) {
        if (item.itemType == DataItem.ItemType.Concert) {
            playerManager.completePlayback()
            navigate(ShowScreenFragmentDirections.actionShowScreenFragmentSelf(item.id))
        } else if (item.itemType == DataItem.ItemType.Compilation) {
            playerManager.completePlayback()
            navigate(ShowScreenFragmentDirections.actionShowScreenFragmentToShowScreenCompilationFragment(item.id))
        }
        if (item.itemType == DataItem.ItemType.TrackContent) {
            if (!hasSub) {
                showSubscribeNow()
                return
            }
            playTrack(item as DataTrackContent, position)
        }
    }

    /**
     * The page call runs through callWithErrorHandling, which blocks on the calling thread, and
     * Android does not allow network calls on the main thread. Both overlay and player view are
     * hidden while loading.
     */
    override fun loadData() {
        overlayVisibility.postValue(false)
        playerViewVisibility.postValue(false)
        val call: Item?
        if (assetType == DataItem.ItemType.Concert) {
            val concertCall =
                VideoService.contentPage.getContentPage(
                    assetId,
                    VideoService.languageCode,
                    AppInfo.version,
                )
            call = callWithErrorHandling(TAG_CONTENT_PAGE, concertCall)
        } else {
            val compilationCall =
                VideoService.compilationPageApi.getCompilationPage(
                    assetId,
                    VideoService.languageCode,
                    AppInfo.version,
                )
            call = callWithErrorHandling(TAG_CONTENT_PAGE, compilationCall)
        }
        // Sections are handled in the order received, and tabs appear in that order. Any other
        // page type, or a failed call, marks loading as failed.
        if (call != null && call.dataType == ItemType.ITEM_LIST) {
            val items: List<Item> = g.fromJson(g.toJson(call.data), object : TypeToken<List<Item>>() {}.type)
            val tabs = mutableListOf<TabInfo>()
            for (item: Item in items) {
                val title = item.metadata?.displayName ?: ""

                when (item.id) {
                    "CONTENT_INFO" -> {
                        // On a concert page this section fills both assetInfo and contentInfo, and
                        // only this section sets the resume button.
                        val assetInfo = parseContentInfo(item)
                        if (assetInfo != null) {
                            this.assetInfo.postValue(assetInfo)
                            this.contentInfo.postValue(assetInfo)
                            tabs.add(TabInfo(title, TabInfo.TabType.Info))
                            this.isResumeButtonVisible.postValue(canResume(assetInfo))
                        }
                    }
                    "COMPILATION_CONTENT_INFO" -> {
                        // A compilation's own info fills only assetInfo. contentInfo waits for the
                        // first track's parent concert.
                        val assetInfo = parseContentInfo(item)
                        if (assetInfo != null) {
                            this.assetInfo.postValue(assetInfo)
                            tabs.add(TabInfo(title, TabInfo.TabType.Info))
                        }
                    }
                    "COMPILATION_TRACK_LIST" -> {
                        val trackList = parseTrackList(item)
                        if (trackList != null) {
                            tabs.add(TabInfo(title, TabInfo.TabType.Track))
                            tracksContent.postValue(trackList)
                            // An empty track list loads no parent info.
                            // The first track's parent concert info is then loaded into
                            // contentInfo.
                            val firstElement: DataTrackContent? = trackList.dataItems.firstOrNull() as DataTrackContent?
                            if (firstElement != null) {
                                loadContentInfo(firstElement.track.parentId)
                            }
                        }
                    }
                    "CONTENT_TRACK_LIST" -> {
                        val trackList = parseTrackList(item)
                        // The tab needs at least one track, but parseTrackList has already
                        // appended the tracks to mutableTrackContentList.
                        if (trackList != null && trackList.dataItems.isNotEmpty()) {
                            tabs.add(TabInfo(title, TabInfo.TabType.Track))
                            tracksContent.postValue(trackList)
                        }
                    }
                    "RELATED_CONTENT" -> {
                        val relatedContent = parseRelatedItem(item)
                        if (relatedContent != null) {
                            tabs.add(TabInfo(title, TabInfo.TabType.Related))
                            this.relatedContent.postValue(relatedContent)
                        }
                    }
                    else -> {
                        // Unknown section ids are logged and get no tab.
                        Log.w(TAG, "tab ${item.id} not implemented")
                    }
                }
            }
            tabList.postValue(tabs)
            // After a successful load the overlay is shown and the player view stays hidden until
            // playback starts.
            showOverlay()
            setLoadingState(LoadingInterface.LoadingState.Done)
        } else {
            setLoadingState(LoadingInterface.LoadingState.Error)
        }
    }

    /**
     * The observers are removed before anything is released, so nothing released below calls back
     * into this ViewModel through them. Cancelling both scopes drops pending fetches and the
     * awaits waiting on them.
     */
    override fun onCleared() {
        super.onCleared()
        playerManager.videoPlaybackEvent.removeObserver(videoPlaybackObserver)
        playerManager.playerData.removeObserver(playerDataObserver)
        chromecastManager.isConnected.removeObserver(castingObserver)
        chromecastManager.currentPlayingParentId.removeObserver(castingIdObserver)
        UserInfoManager.userInfo.removeObserver(observer)
        stopHeartBeatTimer()

        playerManager.release()
        playerLogger.release()
        playlogLogger.release()
        positionLogger.release()
        chromecastManager.release()

        coroutineIOScope.cancel()
        coroutineMainScope.cancel()
    }

    fun onFragmentPause() {
        playerManager.pausePlayer()
    }

    /**
     * While a cast session is connected, the local player stays paused instead of resuming.
     */
    fun onFragmentResume() {
        if (chromecastManager.isConnected.value == true) {
            playerManager.pausePlayer()
        } else {
            playerManager.resumePlayer()
        }
    }

    fun onShowScreenClosed() {
        playerManager.completePlayback()
    }

    /**
     * Taps are ignored while the cast overlay is shown. A concert resumes when canResume allows
     * it. A compilation plays its first track for subscribers and otherwise prompts to subscribe.
     */
    fun overlayPlayClicked() {
        if (castOverlayVisibility.value == false) {
            if (assetType == DataItem.ItemType.Concert) {
                playConcert(canResume(assetInfo.value))
            } else if (assetType == DataItem.ItemType.Compilation) {
                if (hasSub) {
                    if (mutableTrackContentList.size > 0) {
                        playTrack(mutableTrackContentList[0], 0)
                    }
                } else {
                    showSubscribeNow()
                }
            }
        }
    }

    fun playFullConcert() {
        playConcert(false)
    }

    /**
     * Unlike adding, removing needs no subscription check. The flag is cleared even when no id is
     * present.
     */
    fun removeContentInfoFromFavorites() {
        contentInfo.value?.hasLikeStatus?.postValue(false)
        if (contentInfo.value?.id != null) {
            removeFromFavorites(contentInfo.value!!.id)
        }
    }

    fun removeFromFavorites() {
        assetInfo.value?.hasLikeStatus?.postValue(false)
        if (assetInfo.value?.id != null) {
            removeFromFavorites(assetInfo.value!!.id)
        }
    }

    /**
     * The favorites list is told to refresh whether or not the call succeeded.
     */
    private fun removeFromFavorites(assetId: String): Job =
        coroutineIOScope.launch {
            val call =
                VideoService.profileApi.removeContentFromFavorites(
                    assetId,
                    VideoService.languageCode,
                    AppInfo.version,
                )
            callWithErrorHandling(TAG_FAVORITE, call)
            MyServiceViewModel.myServiceChanged.postValue(MyServiceType.Favorite)
        }

    fun resumeConcert() {
        playConcert(true)
    }

    /**
     * The heartbeat intervals are in milliseconds: 10000 for content and 1000 for ads.
     * RESOLUTION_FORMAT puts width and height around an "x".
     */
    companion object {
        private const val TAG = "ShowScreen"
        private const val TAG_VIDEO_LINKS = "VideoLinks"
        private const val TAG_TRACK_LINKS = "TrackLinks"
        private const val TAG_CONTENT_PAGE = "ContentPage"
        private const val TAG_FAVORITE = "Favorites"
        private const val RESOLUTION_FORMAT = "%sx%s"

        private const val HEARTBEAT_DURATION = 10000L
        private const val AD_HEARTBEAT_DURATION = 1000L
    }
}
