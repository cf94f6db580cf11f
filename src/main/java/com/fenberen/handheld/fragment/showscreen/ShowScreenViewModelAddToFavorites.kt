package com.fenberen.handheld.fragment.showscreen

import com.fenberen.handheld.fragment.myservice.MyServiceType
import com.fenberen.handheld.fragment.myservice.MyServiceViewModel
import com.valmeria.client.svod.model.Favorite
import com.valmeria.client.svod.model.LikeStatus
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.app.AppInfo
import com.valmeria.fenberen.common.data.DataItem

internal suspend fun addToFavorites(
    model: ShowScreenViewModel,
    contentType: DataItem.ItemType,
    contentId: String,
) {
    // The item type name is uppercased to match the enum constant; a type with no constant of that
    // name gives a null asset type.
    val assetTypeEnum = Favorite.AssetTypeEnum.values().firstOrNull { it.name == contentType.name.uppercase() }
    val call = VideoService.profileApi.addContentToFavorites(
        VideoService.languageCode,
        Favorite().contentId(contentId).assetType(assetTypeEnum).likeStatus(LikeStatus.LIKED),
        AppInfo.version,
    )
    model.callWithErrorHandling("Favorites", call)
    // Tells My Service observers that the favorites list changed.
    MyServiceViewModel.myServiceChanged.postValue(MyServiceType.Favorite)
}
