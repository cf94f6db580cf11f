/*
 * Holds the explore screen's search state and chooses between showing the genre page and showing
 * search results. Setting searchParameters publishes whether a search is active. loadData restores
 * the cached genre page when the text is empty, and runs a blocking content search when the text
 * reaches the minimum length. The resulting page replaces the shown page and is also posted to
 * searchResults. lastSearchParameters records the text of the last search, so the public
 * performSearch reloads only when that text has changed.
 */
package com.fenberen.handheld.fragment.explore

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.fenberen.handheld.fragment.browse.BrowseViewModel
import com.fenberen.handheld.fragment.explore.search.SearchTextWatcher
import com.fenberen.handheld.fragment.main.MainFragmentDirections
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.app.AppInfo
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.data.DataItemFactory
import com.valmeria.fenberen.common.data.PageItem
import com.valmeria.fenberen.common.exception.HttpResponseException
import com.valmeria.fenberen.common.fragment.LoadingInterface

/**
 * A [androidx.lifecycle.ViewModel] class that is used for managing state of search fields
 */
class ExploreViewModel : BrowseViewModel() {

    override val browsePageId = EXPLORE_PAGEID

    /**
     * Cached whenever a page with id DISCOVER_GENRES passes through changePageItem, so clearing
     * the search can show it again without fetching it.
     */
    private var genrePage: PageItem? = null
    private var lastSearchParameters: SearchParameters? = null

    var searchParameters: SearchParameters? = null
        set(value) {
            field = value
            // postValue delivers the flag to observers later on the main thread, so they see it
            // asynchronously.
            hasSearchParameters.postValue(value != null)
        }

    val hasSearchParameters = MutableLiveData(false)

    val noSearchResult = MutableLiveData(false)

    val searchResults = MutableLiveData<PageItem>()

    init {
        registerObserver()
    }

    override fun changePageItem(page: PageItem) {
        if (page.id == "DISCOVER_GENRES") {
            genrePage = page
        }
        super.changePageItem(page)
    }

    override fun itemClicked(item: DataItem, position: Int) {
        if (item.itemType == DataItem.ItemType.Section) {
            // Uses the last searched text, not the current field value, so the section link
            // matches the results on screen even if the field was edited since.
            val searchText = lastSearchParameters?.searchText ?: ""
            if (searchText.isNotEmpty()) {
                navigate(MainFragmentDirections.actionMainFragmentToViewMoreSearchResultsFragment(searchText, item.id))
            } else {
                Log.w(TAG, "search text is null, but we clicked on more...should not happen")
            }
        } else {
            super.itemClicked(item, position)
        }
    }
    override fun loadData() {
        noSearchResult.postValue(false)
        // Example: text "a" has length 1, which is below the minimum of 2, so neither branch runs
        // and the current page stays as it is.
        val length = searchParameters?.searchText?.length ?: 0
        if (length == 0) {
            // Cleared so that a later search, even one with the same text as before, counts as
            // different and reloads.
            lastSearchParameters = null
            val page = genrePage

            if (page != null) {
                changePageItem(page)
            } else {
                super.loadData()
            }
        } else if (length >= SearchTextWatcher.minimumSearchCharacters) {
            // The non-null assertion holds because a length above zero implies searchParameters is
            // set.
            performSearch(searchParameters!!)
        }
    }

    /**
     * Reloads data only if the search text differs from the one of the last performed search.
     */
    fun performSearch() {
        // Example: after "cat" is searched, typing "cats" and then back to "cat" leaves the text
        // equal to the last search, so nothing reloads.
        if (searchParameters?.searchText != lastSearchParameters?.searchText) {
            reloadData()
        }
    }

    fun resetSearch() {
        if (searchParameters != null) {
            searchParameters = null
            reloadData()
        }
    }

    /**
     * Performs the search based on the [SearchParameters] provided
     * @param searchParameters SearchParameters for the search
     */
    private fun performSearch(searchParameters: SearchParameters) {
        try {

            // Recorded before the request, so a failed search still counts as the last search
            // text.
            lastSearchParameters = searchParameters
            // execute() runs the request synchronously and blocks the calling thread until it
            // completes.
            val result = VideoService.searchResults
                .getContentSearch(
                    searchParameters.searchText,
                    searchParameters.language,
                    null,
                    null,
                    0,
                    null,
                    AppInfo.version
                )
                .execute()

            if (result.isSuccessful) {
                // Either assertion throws on a null body or a null page; the catch below turns
                // that into the error state.
                val page = DataItemFactory.createPage(result.body()!!)!!
                noSearchResult.postValue(page.dataItems.isEmpty())
                changePageItem(page)
                searchResults.postValue(page)
                // Returning here skips the error state set at the end of the method.
                return
            } else {
                Log.e(TAG, "Error getting search results", HttpResponseException(result))
            }
        } catch (ex: Exception) {
            Log.e(TAG, "Error getting search results", ex)
        }
        // Reached both after an unsuccessful response and after any exception.
        setLoadingState(LoadingInterface.LoadingState.Error)
    }

    /**
     * Class to hold parameter for Interaction between [Fragment] and [ExploreViewModel]
     * @param searchText String text to use when searching for items
     * @param language String language code to use
     */
    data class SearchParameters(
        val searchText: String,
        val language: String = VideoService.languageCode
    )

    companion object {
        const val EXPLORE_PAGEID = "EXPLORE_PAGE"
        const val TAG = "ExploreViewModel"
    }

}
