package com.fenberen.handheld.fragment.showscreen

import com.valmeria.client.svod.model.Item
import kotlinx.coroutines.Deferred

internal suspend fun ShowScreenViewModel.loadContentInfo(
    deferredContentInfo: Deferred<Item?>,
    parentId: String,
) {
    val item = deferredContentInfo.await()
    // Only an item with id CONTENT_INFO is parsed. A null or any other item leaves state
    // unchanged.
    if (item != null && item.id == "CONTENT_INFO") {
        val offlineCard = parseContentInfo(item)
        selectedTrackParentId.postValue(parentId)
        offlineCard?.let { videoContent ->
            contentInfo.postValue(videoContent)
            isResumeButtonVisible.postValue(canResume(videoContent))
        }
    }
}
