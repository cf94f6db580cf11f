/*
 * Removes one piece of content from the user's favorites with a blocking request, then signals
 * that the Favorite section changed.
 */
package app.list

import com.fenberen.handheld.fragment.myservice.MyServiceType
import com.fenberen.handheld.fragment.myservice.MyServiceViewModel
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.app.AppInfo

class RemoveFavoriteAction(
    private val adapter: TrackContentAdapter,
    private val contentId: String
) {
    fun run() {
        val response = VideoService.getProfileApi()
            .removeContentFromFavorites(contentId, VideoService.getLanguageCode(), AppInfo.version)
        TrackContentAdapter.executeRequest(adapter, response)
        // Posted whether or not the removal succeeded.
        MyServiceViewModel.myServiceChanged.postValue(MyServiceType.Favorite)
    }
}
