package com.fenberen.handheld.fragment.showscreen

import com.valmeria.client.svod.model.PlayLog
import com.valmeria.client.svod.model.VideoLinkV2
import com.valmeria.client.svod.model.VideoLinks
import com.valmeria.client.svod.model.VideoLinksV2
import com.valmeria.fenberen.common.data.DataTrackContent
import com.valmeria.fenberen.common.fragment.LoadingInterface
import kotlinx.coroutines.Deferred

/**
 * Waits for the track links, converts them to the V2 form and loads one track into the player. A
 * null result stops buffering and marks loading as failed.
 */
internal suspend fun ShowScreenViewModel.getTrackLinks(
    deferredTrackLinks: Deferred<VideoLinks?>,
    trackDataContent: DataTrackContent,
) {
    val trackLinks = deferredTrackLinks.await()
    if (trackLinks != null) {
        // Each link is copied field by field. A null entry becomes an empty VideoLinkV2, so the
        // list keeps its size and order.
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
        // This matches on the model's assetType, not the track's. With no matching constant,
        // toString() on null yields "null".
        val playLogAssetType = PlayLog.AssetTypeEnum.values().firstOrNull {
            it.name == assetType.name.uppercase()
        }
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
        isBuffering.postValue(false)
        setLoadingState(LoadingInterface.LoadingState.Error)
    }
}
