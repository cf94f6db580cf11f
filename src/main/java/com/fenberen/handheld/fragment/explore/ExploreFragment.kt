/*
 * Runs an explore screen with two lists, a genre grid and a search-result list, and shows only one
 * at a time according to the page type that onPageChange receives. Typing goes through a
 * SearchTextWatcher tied to the view model. The keyboard's search or done action skips the
 * watcher's timer. Clicks in either list hide the keyboard. Each observed search result is reduced
 * to per-group asset ids and passed to a SearchLogger. The watcher is created in initBinding and
 * used in onViewCreated and onDestroy, so initBinding has to have run first.
 */
package com.fenberen.handheld.fragment.explore

import app.list.ItemDataAdapter
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.viewModels
import com.fenberen.handheld.databinding.FragmentExploreBinding
import com.fenberen.handheld.fragment.browse.BrowsePageFragment
import com.fenberen.handheld.fragment.browse.BrowseViewModel
import com.fenberen.handheld.fragment.explore.search.SearchTextWatcher
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.data.PageItem
import com.valmeria.fenberen.common.data.SectionItem
import com.valmeria.fenberen.common.fragment.ItemClickHandler
import com.valmeria.fenberen.common.fragment.NavigationModel
import com.valmeria.fenberen.common.logs.SearchLogInfo
import com.valmeria.fenberen.common.logs.SearchLogger
import com.fenberen.handheld.component.Loader
import com.fenberen.handheld.component.recyclerview.GridLayoutManagerConfig
import com.fenberen.handheld.component.recyclerview.LinearLayoutManagerConfig
import com.fenberen.handheld.component.recyclerview.RecyclerViewHelper
import app.util.AppUtils

class ExploreFragment : BrowsePageFragment<FragmentExploreBinding>() {

    override val screenId: String = "Explore"
    override fun getNavigationModel(): List<NavigationModel> = listOf(exploreViewModel)
    /**
     * Returns the same instance as exploreViewModel, so the base fragment and this class work on
     * one shared state.
     */
    override val viewModel: BrowseViewModel get() = exploreViewModel

    private lateinit var searchTextWatcher: SearchTextWatcher
    /**
     * Both helpers are assigned in onViewCreated, and onConfigurationChanged expects them to be
     * set by then.
     */
    private lateinit var recyclerViewGenreHelper: RecyclerViewHelper<*>
    private lateinit var recyclerViewSearchHelper: RecyclerViewHelper<*>

    private val exploreViewModel: ExploreViewModel by viewModels()
    private val searchAdapter = ItemDataAdapter()
    private lateinit var searchLogger: SearchLogger

    /**
     * Shared by both adapters; it only hides the keyboard and leaves any other click handling to
     * the other handlers in each adapter's list.
     */
    private val handler = object : ItemClickHandler {
        override fun itemClicked(item: DataItem, position: Int) {
            hideKeyboard()
        }
    }

    override fun initBinding(inflater: LayoutInflater) {
        binding = FragmentExploreBinding.inflate(inflater)
        binding.viewModel = exploreViewModel
        searchTextWatcher = SearchTextWatcher(exploreViewModel)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Both helpers are told, not only the visible one, so the hidden list is already current
        // when the page type switches.
        recyclerViewGenreHelper.onConfigurationChanged()
        recyclerViewSearchHelper.onConfigurationChanged()
    }

    override fun onDestroy() {
        searchTextWatcher.stopTimer()
        super.onDestroy()
    }

    /**
     * Stack pages fill the search list and Grid pages fill the base fragment's adapter. Any other
     * type changes neither list nor visibility and is only logged.
     */
    override fun onPageChange(page: PageItem) {
        when (page.pageType) {
            PageItem.PageType.Stack -> {
                searchAdapter.setItems(page.dataItems)
                binding.recyclerviewGenre.visibility = View.GONE
                binding.recyclerviewSearch.visibility = View.VISIBLE
            }

            PageItem.PageType.Grid -> {
                adapter.setItems(page.dataItems)
                binding.recyclerviewGenre.visibility = View.VISIBLE
                binding.recyclerviewSearch.visibility = View.GONE
            }

            else -> {
                Log.w("BrowsePageFragment", "onPageChange unknown type found ${page.pageType}")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.setTouchListenersRecursive(this, binding.root)

        searchLogger = SearchLogger(requireContext())
        // Search-result clicks reach the view model as well as the handler added below.
        searchAdapter.clickHandlers.add(viewModel)

        recyclerViewGenreHelper = RecyclerViewHelper(
            requireContext(),
            binding.recyclerviewGenre,
            GridLayoutManagerConfig(
                requireContext(), 1
            ),

            adapter,
            null
        )

        recyclerViewSearchHelper = RecyclerViewHelper(
            requireContext(),
            binding.recyclerviewSearch,
            LinearLayoutManagerConfig(requireContext(), binding.recyclerviewSearch),
            searchAdapter,
            null
        )

        adapter.clickHandlers.add(handler)
        searchAdapter.clickHandlers.add(handler)
        binding.editSearchText.addTextChangedListener(searchTextWatcher)
        binding.searchClear.setOnClickListener { binding.editSearchText.text.clear() }
        // Search or done on the keyboard runs the search at once instead of waiting for the timer
        binding.editSearchText.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_DONE -> {
                    // The timer is stopped before searching, so the watcher does not start a
                    // second search for the same text.
                    searchTextWatcher.stopTimer()
                    if (SearchTextWatcher.isValidSearch(exploreViewModel.searchParameters?.searchText)) {
                        exploreViewModel.performSearch()
                        hideKeyboard()
                    }
                    // Returns true even when the text is not a valid search, so the editor's
                    // default handling of the action is skipped in both cases.
                    true
                }

                else -> false
            }
        }

        Loader(
            fragment = this,
            rootView = binding.loaderContainer
        ).setListener(viewModel)

        // Each search result is logged with the asset ids of its sections
        exploreViewModel.searchResults.observe(viewLifecycleOwner) { pageItem ->
            val eventGroupIds = getSectionAssetIds("CONCERT_GROUP", pageItem.dataItems)
            val artistGroupIds = getSectionAssetIds("ARTIST_GROUP", pageItem.dataItems)
            val songGroupIds = getSectionAssetIds("TRACK_GROUP", pageItem.dataItems)
            val dvdIds = getSectionAssetIds("COMPILATION_GROUP", pageItem.dataItems)
            val searchInfo = SearchLogInfo(
                exploreViewModel.searchParameters?.searchText.toString().lowercase(),
                eventGroupIds,
                artistGroupIds,
                songGroupIds,
                dvdIds
            )

            searchLogger.logSearch(searchInfo)
        }
    }

    /**
     * Takes the first top-level item whose id equals sectionId, and that item must be a
     * SectionItem or the cast fails. It returns the ids of that item's children. For example, with
     * a top-level "ARTIST_GROUP" section holding children a1 and a2, the call for "ARTIST_GROUP"
     * gives [a1, a2], and "TRACK_GROUP" gives an empty list. Any later items with the same id are
     * ignored.
     */
    private fun getSectionAssetIds(sectionId: String, dataItems: List<DataItem>): List<String> {
        val section = dataItems.filter { it.id == sectionId }

        val assetIds: List<String>
        if (section.any()) {
            assetIds = (section[0] as SectionItem).dataItems.map { it.id }
        } else {
            assetIds = listOf()
        }

        return assetIds
    }
}
