package com.fenberen.handheld.fragment.showscreen

import com.valmeria.client.svod.model.PlayLog
import com.valmeria.client.svod.model.VideoLinkV2
import com.valmeria.client.svod.model.VideoLinks
import com.valmeria.client.svod.model.VideoLinksV2
import com.valmeria.fenberen.common.fragment.LoadingInterface
import kotlinx.coroutines.Deferred

/**
 * Playlist version of getTrackLinks: converts every result and starts playback at position in that
 * list. A null result ends in the error state.
 */
internal suspend fun ShowScreenViewModel.getTracksLinks(
    deferredTrackLinks: Deferred<List<VideoLinks>?>,
    position: Int,
) {
    val videoLinksList = deferredTrackLinks.await()
    if (videoLinksList != null) {
        // Null links inside an entry become empty VideoLinkV2 objects, so sizes and order are
        // kept.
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
        // Same lookup as the single-track path. If nothing matches, the track id becomes "null".
        val playLogAssetType = PlayLog.AssetTypeEnum.values().firstOrNull {
            it.name == assetType.name.uppercase()
        }
        val playLoad = createPlayerPlaylistLoadData(
            contentId = assetId,
            trackId = playLogAssetType.toString(),
            videoLinksV2List = videoLinksV2List.toList(),
            assetType = PlayLog.AssetTypeEnum.TRACK.toString(),
            position = position,
            artUrl = assetInfo.value?.posterArtUrl,
        )
        // The player title is not updated on this path.
        playerManager.loadToPlayer(playLoad)
    } else {
        isBuffering.postValue(false)
        setLoadingState(LoadingInterface.LoadingState.Error)
    }
}
