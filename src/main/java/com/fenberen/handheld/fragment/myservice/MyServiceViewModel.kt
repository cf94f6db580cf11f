/*
 * Backs the browse page MY_SERVICE and reloads its data whenever the shared myServiceChanged event
 * emits. The subscription uses observeForever in init and is removed in onCleared, because the
 * event lives in the companion object and outlives each instance. History, continue-watching and
 * favorite sections open the view-more screen, and every other item goes to BrowseViewModel.
 */
package com.fenberen.handheld.fragment.myservice

import androidx.lifecycle.Observer
import com.fenberen.handheld.fragment.browse.BrowseViewModel
import com.fenberen.handheld.fragment.main.MainFragmentDirections
import com.valmeria.fenberen.common.component.SingleLiveEvent
import com.valmeria.fenberen.common.data.DataItem

class MyServiceViewModel : BrowseViewModel() {

    // Reloads the page whenever the user's service changes
    private var observer = Observer<MyServiceType> { reloadData() }

    override val browsePageId = MY_SERVICE_PAGE_ID

    init {
        registerObserver()
        myServiceChanged.observeForever(observer)
    }

    override fun itemClicked(item: DataItem, position: Int) {
        when (item.id) {
            // For example, an item with id FAVORITE navigates with (FAVORITE, MY_SERVICE);
            // MY_PLAYLIST is not listed here, so it reaches super.itemClicked.
            HISTORY_SECTION_ID, CONTINUE_WATCHING_SECTION_ID, FAVORITE_SECTION_ID -> {
                val direction = MainFragmentDirections.actionMainFragmentToViewMoreFragment(item.id, browsePageId)
                navigate(direction)
            }
            else -> {
                super.itemClicked(item, position)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        myServiceChanged.removeObserver(observer)
    }

    companion object {
        const val MY_SERVICE_PAGE_ID = "MY_SERVICE"

        const val PLAYLIST_SECTION_ID = "MY_PLAYLIST"
        const val FAVORITE_SECTION_ID = "FAVORITE"
        const val HISTORY_SECTION_ID = "HISTORY"
        const val CONTINUE_WATCHING_SECTION_ID = "CONTINUE_WATCHING"

        val myServiceChanged = SingleLiveEvent<MyServiceType>()
    }
}
