/*
 * Backs a paged list for one section of a browse page, fetched with a chosen sort field and order.
 * loadData fetches the first page from offset zero, publishes it through item and switches between
 * the list view and the empty view. loadMoreData moves offset on by one page and publishes only
 * the extra items through nextItems. clearData erases history or favorites in a background
 * coroutine and then reloads. All results go out through postValue.
 */
package com.fenberen.handheld.fragment.viewmore

import android.util.Log
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenberen.handheld.fragment.myservice.MyServiceType
import com.fenberen.handheld.fragment.myservice.MyServiceViewModel
import com.valmeria.client.svod.model.SortField
import com.valmeria.client.svod.model.SortOption
import com.valmeria.client.svod.model.SortOrder
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.app.AppInfo
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.data.DataItemFactory
import com.valmeria.fenberen.common.data.PageItem
import com.valmeria.fenberen.common.fragment.LoadingInterface
import com.valmeria.fenberen.common.fragment.LoadingViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

open class ViewMoreViewModel(
    val pageId: String,
    val sectionId: String,
    var sortField: SortField,
    var sortOrder: SortOrder
) : LoadingViewModel() {

    var myServiceType: MyServiceType? = null
    /**
     * Start index of the most recently requested page. loadData resets it to 0 and each
     * loadMoreData call adds PAGINATION_PAGE_SIZE, so successive calls request 50, then 100.
     */
    private var offset = 0
    /**
     * Only clearData launches work here, and onCleared cancels it.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    val PAGINATION_PAGE_SIZE = 50

    /**
     * Set only when a Concert item is clicked; nothing in this class resets it.
     */
    var itemWasClicked = false

    private var mutableItem = MutableLiveData<PageItem>()
    val item: LiveData<PageItem>
        get() = mutableItem

    val itemListVisibility = MutableLiveData(View.GONE)
    val emptyListVisibility = MutableLiveData(View.GONE)

    private val mutableNextItems = MutableLiveData<Collection<DataItem>>()
    val nextItems: LiveData<Collection<DataItem>>
        get() = mutableNextItems

    private val mutableScrollToPosition = MutableLiveData<Int>()
    val scrollToPosition: LiveData<Int>
        get() = mutableScrollToPosition

    init {
        registerObserver()
    }

    fun clearData() {
        if (myServiceType != null) {
            coroutineScope.launch {
                // Picks the clear request that matches the current type. Any other type leaves the
                // coroutine before the views or the loading state are touched.
                val service = when (myServiceType) {
                    MyServiceType.History -> VideoService.profileApi.clearHistory(
                        VideoService.languageCode,
                        AppInfo.version
                    )

                    MyServiceType.Favorite ->
                        VideoService.profileApi.clearFavorites(
                            VideoService.languageCode,
                            AppInfo.version
                        )

                    else -> return@launch
                }
                // Both views are hidden and loading is shown before the blocking clear call, so
                // the old list is not displayed while the call runs.
                emptyListVisibility.postValue(View.GONE)
                itemListVisibility.postValue(View.GONE)
                setLoadingState(LoadingInterface.LoadingState.Loading)
                VideoService.callWithErrorHandling("Profile", service)
                reloadData()
                // Publishes the cleared type on the shared LiveData, so screens observing it can
                // learn which list changed.
                MyServiceViewModel.myServiceChanged.postValue(myServiceType)
            }
        }
    }

    override fun itemClicked(item: DataItem, position: Int) {
        super.itemClicked(item, position)
        if (item.itemType == DataItem.ItemType.Concert) {
            itemWasClicked = true
        }
    }

    override fun loadData() {
        // A full load restarts pagination, so a later loadMoreData continues from the first page.
        offset = 0
        emptyListVisibility.postValue(View.GONE)
        itemListVisibility.postValue(View.GONE)
        try {
            // Hyphens become underscores for the request, so "top-picks" is sent as "top_picks".
            val section = sectionId.replace("-", "_")
            val result = VideoService.browsePage.getBrowsePageSection(
                pageId,
                section,
                VideoService.languageCode,
                PAGINATION_PAGE_SIZE,
                0,
                sortField,
                sortOrder,
                AppInfo.version
            ).execute()
            if (result.isSuccessful) {
                val item = result.body()
                item?.let { DataItemFactory.createPage(it) }?.let {
                    mutableItem.postValue(it)
                }

                // A null body gives a null dataCount rather than 0, so that case falls to the
                // branch that shows the list.
                if (item?.dataCount == 0) {
                    emptyListVisibility.postValue(View.VISIBLE)
                    itemListVisibility.postValue(View.GONE)
                } else {
                    emptyListVisibility.postValue(View.GONE)
                    itemListVisibility.postValue(View.VISIBLE)
                }

                setLoadingState(LoadingInterface.LoadingState.Done)
            } else {
                itemListVisibility.postValue(View.GONE)
                emptyListVisibility.postValue(View.VISIBLE)
                setLoadingState(LoadingInterface.LoadingState.Done)
            }
        } catch (e: Exception) {
            Log.e("ViewMoreViewModel", e.message!!)
            // Only a thrown exception, such as a network failure from execute, reaches the Error
            // state.
            setLoadingState(LoadingInterface.LoadingState.Error)
        }
    }

    /**
     * Fetches the next page synchronously and returns whether more pages remain. It returns false
     * for a failed response, a null body, or a page that cannot be built or is empty.
     */
    fun loadMoreData(): Boolean {
        offset += PAGINATION_PAGE_SIZE
        val section = sectionId.replace("-", "_")
        val result = VideoService.browsePage.getBrowsePageSection(
            pageId,
            section,
            VideoService.languageCode,
            PAGINATION_PAGE_SIZE,
            offset,
            sortField,
            sortOrder,
            AppInfo.version
        ).execute()
        if (result.isSuccessful) {
            val item = result.body() ?: return false
            val page = DataItemFactory.createPage(item)
            if (page != null && page.dataItems?.isNotEmpty() == true) {
                mutableNextItems.postValue(page.dataItems)
                return page.hasViewMore
            }
        }
        return false
    }

    override fun onCleared() {
        super.onCleared()
        coroutineScope.cancel()
    }

    fun scrollUp() {
        mutableScrollToPosition.postValue(0)
    }

    fun sortChange(field: SortOption) {
        // Choosing the current option again does nothing. A change to either the field or the
        // order stores both and reloads.
        if (sortField != field.sortField || sortOrder != field.sortOrder) {

            sortField = field.sortField
            sortOrder = field.sortOrder
            reloadData()
        }
    }
}
