/*
 * Marks one track as liked in the user's favorites through the profile API, then signals that the
 * Favorite section changed.
 */
package app.list

import com.fenberen.handheld.fragment.myservice.MyServiceType
import com.fenberen.handheld.fragment.myservice.MyServiceViewModel
import com.valmeria.client.svod.model.Favorite
import com.valmeria.client.svod.model.LikeStatus
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.app.AppInfo

class AddFavoriteAction(
    private val adapter: TrackContentAdapter,
    private val contentId: String
) {
    /**
     * Blocks the calling thread until the request finishes, because executeRequest uses
     * Call.execute; the change signal is posted even if the request failed.
     */
    fun run() {
        val response = VideoService.getProfileApi().addContentToFavorites(
            VideoService.getLanguageCode(),
            Favorite().contentId(contentId)
                .assetType(Favorite.AssetTypeEnum.TRACK)
                .likeStatus(LikeStatus.LIKED),
            AppInfo.version
        )
        TrackContentAdapter.executeRequest(adapter, response)
        MyServiceViewModel.myServiceChanged.postValue(MyServiceType.Favorite)
    }
}
