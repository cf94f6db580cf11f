/*
 * Home browse view model that reloads its data whenever homePageChanged fires. The observer is
 * added forever in init and removed in onCleared, so it does not outlive the view model.
 */
package com.fenberen.handheld.fragment.home

import androidx.lifecycle.Observer
import com.fenberen.handheld.fragment.browse.BrowseViewModel
import com.valmeria.fenberen.common.component.SingleLiveEvent

class HomeViewModel : BrowseViewModel() {
    override val browsePageId: String = HOME_BROWSE_ID

    /**
     * Kept in a field so that the same instance can be removed in onCleared.
     */
    private var observer: Observer<Boolean> = Observer { reloadData() }

    init {
        registerObserver()
        homePageChanged.observeForever(observer)
    }

    override fun onCleared() {
        super.onCleared()
        homePageChanged.removeObserver(observer)
    }
    companion object {
        const val HOME_BROWSE_ID = "HOMEPAGE"

        // Event that makes every observing home view model reload its data
        val homePageChanged = SingleLiveEvent<Boolean>()
    }
}
