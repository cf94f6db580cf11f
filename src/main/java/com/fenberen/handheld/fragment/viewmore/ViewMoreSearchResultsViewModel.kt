/*
 * Loads one page of search results for the stored search text and category and publishes it
 * through item. setSearchParams stores the parameters and calls reloadData, and loadData does
 * nothing until both are set. A successful response that yields a page posts that page and sets
 * the loading state to Done. Any other outcome sets it to Error.
 */
package com.fenberen.handheld.fragment.viewmore

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.app.AppInfo
import com.valmeria.fenberen.common.data.DataItemFactory
import com.valmeria.fenberen.common.data.PageItem
import com.valmeria.fenberen.common.fragment.LoadingInterface
import com.valmeria.fenberen.common.fragment.LoadingViewModel

class ViewMoreSearchResultsViewModel : LoadingViewModel() {

    private var searchText: String? = null
    private var categoryId: String? = null

    private val mutableItem = MutableLiveData<PageItem>()

    val item: LiveData<PageItem>
        get() = mutableItem

    /**
     * execute() runs the request synchronously on the calling thread. postValue then hands the
     * page to LiveData observers on the main thread.
     */
    override fun loadData() {
        if (searchText == null || categoryId == null) return

        try {
            val response =
                VideoService.searchResults
                    .getContentSearch(
                        searchText!!,
                        VideoService.languageCode,
                        categoryId!!,
                        null,
                        0,
                        null,
                        AppInfo.version
                    ).execute()

            if (response.isSuccessful) {
                response.body()
                    ?.let {
                        val result = DataItemFactory.createPage(it)
                        result?.let {
                            mutableItem.postValue(result)
                            setLoadingState(LoadingInterface.LoadingState.Done)
                            // This return skips the Error state below. A failed response, a null
                            // body, a null page from createPage or a caught exception all fall
                            // through to it.
                            return
                        }
                    }
            }
        } catch (e: Exception) {
            Log.e("SearchResultsViewModel", e.message!!)
        }
        setLoadingState(LoadingInterface.LoadingState.Error)
    }

    init {
        registerObserver()
    }

    fun setSearchParams(searchText: String, categoryId: String) {
        this.searchText = searchText
        this.categoryId = categoryId

        reloadData()
    }
}
