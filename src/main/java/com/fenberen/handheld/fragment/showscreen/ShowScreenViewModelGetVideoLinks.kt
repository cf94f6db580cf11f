package com.fenberen.handheld.fragment.showscreen

import com.valmeria.client.svod.model.PlayLog
import com.valmeria.client.svod.model.VideoLinksV2
import com.valmeria.fenberen.common.fragment.LoadingInterface
import kotlinx.coroutines.Deferred

/**
 * Loads a concert: the fetched id is both playback and content id, and no track id is sent.
 */
internal suspend fun ShowScreenViewModel.getVideoLinks(
    deferredVideoLinks: Deferred<VideoLinksV2?>,
    fetchVideoId: String,
    isResume: Boolean,
) {
    val videoLinks = deferredVideoLinks.await()
    if (videoLinks != null) {
        // Missing content info falls back to empty title and artist strings.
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
        playerTitle.postValue(contentInfo.value?.title)
        playerManager.loadToPlayer(playLoad)
    } else {
        // The player is left untouched on a null result.
        isBuffering.postValue(false)
        setLoadingState(LoadingInterface.LoadingState.Error)
    }
}
