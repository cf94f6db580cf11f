/*
 * Loads one browse page by browsePageId and publishes it through item. loadData fetches the page
 * synchronously, builds a PageItem and passes it through applyDataModification. The result goes to
 * changePageItem, which posts it and marks loading Done; every failure path ends in the Error
 * state instead.
 */
package com.fenberen.handheld.fragment.browse

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.app.AppInfo
import com.valmeria.fenberen.common.data.DataItemFactory
import com.valmeria.fenberen.common.data.PageItem
import com.valmeria.fenberen.common.exception.HttpResponseException
import com.valmeria.fenberen.common.fragment.LoadingInterface
import com.valmeria.fenberen.common.fragment.LoadingViewModel

abstract class BrowseViewModel : LoadingViewModel() {
    private val pageItem = MutableLiveData<PageItem>()

    companion object {
        fun defaultDataModification(pageItem: PageItem): PageItem {
            return pageItem
        }
    }

    abstract val browsePageId: String

    /**
     * Page item to display
     */
    val item: LiveData<PageItem>
        get() {
            return pageItem
        }

    /**
     * Function that accepts [PageItem] as input and returns [PageItem] as output.
     * Can be used to manipulate the page data before passing it to [item]
     */
    var applyDataModification: (PageItem) -> PageItem = ::defaultDataModification

    open fun changePageItem(page: PageItem) {
        // postValue lets loadData run on a background thread, while observers receive the value on
        // the main thread.
        pageItem.postValue(page)
        setLoadingState(LoadingInterface.LoadingState.Done)
    }

    override fun loadData() {
        try {
            val response = VideoService.browsePage
                .getBrowsePage(browsePageId, VideoService.languageCode,  AppInfo.version).execute()
            if (response.isSuccessful) {
                val userResult = response.body()
                try {
                    // A null body, a null page, or an exception from the factory or
                    // applyDataModification is logged and falls through to the Error state.
                    val dataItem = DataItemFactory.createPage(userResult!!)
                    changePageItem(applyDataModification(dataItem!!))
                    // Returning here skips the Error state below.
                    return
                } catch (e: Exception) {
                    Log.e(
                        "BrowseViewModel",
                        "Unable to create page",
                        e
                    )
                }
            } else {
                Log.e(
                    "BrowseViewModel",
                    "Error getting items",
                    HttpResponseException(response)
                )
            }
        } catch (e: Exception) {
            Log.e("BrowseViewModel", "Error getting items", e)
        }
        setLoadingState(LoadingInterface.LoadingState.Error)
    }
}
