/*
 * Shows one section's items as a paged grid, with a toolbar title, a sort dropdown, an empty-state
 * panel and a fading back-to-top button. The navigation arguments build the view model, and the
 * section id decides both the screen id and the service type used to style the screen. A full page
 * from the view model replaces the list, appended batches extend it, and a scroll listener asks
 * the view model for more data on an IO coroutine. initBinding must run before onViewCreated,
 * because the layout branch reads the service type that initBinding sets.
 */
package com.fenberen.handheld.fragment.viewmore

import app.list.ItemDataAdapter
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.fenberen.handheld.R
import com.fenberen.handheld.databinding.FragmentViewMoreBinding
import com.fenberen.handheld.fragment.myservice.MyServiceType
import com.valmeria.client.svod.model.SortField
import com.valmeria.client.svod.model.SortOption
import com.valmeria.client.svod.model.SortOrder
import com.valmeria.fenberen.common.fragment.NavigationFragment
import com.valmeria.fenberen.common.fragment.NavigationModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import com.fenberen.handheld.component.Loader
import com.fenberen.handheld.component.recyclerview.GridLayoutManagerConfig
import com.fenberen.handheld.component.recyclerview.RecyclerViewHelper
import app.util.AppUtils
import java.util.Locale

class ViewMoreFragment : NavigationFragment<FragmentViewMoreBinding>() {

    /**
     * Registers the view model with the navigation base class.
     */
    override fun getNavigationModel(): List<NavigationModel> = listOf(viewModel)
    private lateinit var _screenId: String
    override val screenId: String get() = _screenId

    private val args: ViewMoreFragmentArgs by navArgs()
    private val adapter = ItemDataAdapter()
    private lateinit var spinnerAdapter: ArrayAdapter<SortOption>
    val viewModel by viewModels<ViewMoreViewModel> {
        ViewMoreViewModelFactory(
            args.pageId,
            args.sectionId,
            args.sortField,
            args.sortOrder,
        )
    }

    private lateinit var recyclerViewHelper: RecyclerViewHelper<*>
    /**
     * Holds load-more requests off the main thread; it is cancelled in onDestroy, not when the
     * view is destroyed.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private var itemWasClicked: Boolean = false

    override fun initBinding(inflater: LayoutInflater) {

        // Matches the section id exactly, so "HISTORY" gives the History type and the title
        // "History", and any other id clears the type and uses "Show More".
        _screenId = when (args.sectionId) {
            "HISTORY" -> {
                viewModel.myServiceType = MyServiceType.History
                "History"
            }
            "FAVORITE" -> {
                viewModel.myServiceType = MyServiceType.Favorite
                "Favorites"
            }
            "CONTINUE_WATCHING" -> {
                viewModel.myServiceType = MyServiceType.ContinueWatching
                "Continue Watching"
            }
            else -> {
                viewModel.myServiceType = null
                "Show More"
            }
        }
        // Hands the view model to the layout so its bindings can read it.
        binding = FragmentViewMoreBinding.inflate(inflater).apply { viewModel = this@ViewMoreFragment.viewModel }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // recyclerViewHelper is only set in onViewCreated, so a configuration change before then
        // would throw for an uninitialized lateinit.
        recyclerViewHelper.onConfigurationChanged()
    }

    override fun onDestroy() {
        super.onDestroy()

        coroutineScope.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Item clicks in the grid are sent to the view model.
        adapter.clickHandlers.add(viewModel)

        recyclerViewHelper = RecyclerViewHelper(
            requireContext(),
            binding.recyclerviewViewMore,
            GridLayoutManagerConfig(requireContext(), 1),
            adapter,
            initScrollListener()
        )
        // A new page replaces the whole list and retitles the toolbar.
        viewModel.item.observe(viewLifecycleOwner) { page ->
            adapter.setItems(page.dataItems)
            binding.toolbarInclude.toolbarTitleText.text = page.title
            // Unless the page came from an item click, paging restarts and the grid jumps to the
            // top. The flag is then cleared so the next page resets again.
            if (!viewModel.itemWasClicked) {
                recyclerViewHelper.resetScrollListener()
                binding.recyclerviewViewMore.scrollToPosition(0)
            }
            viewModel.itemWasClicked = false
        }
        // Appends the next batch without duplicates, using the items' equality. For example, with
        // 20 shown and 10 arriving, 2 of them already present, the range inserted starts at 20
        // with a count of 8.
        viewModel.nextItems.observe(viewLifecycleOwner) { items ->
            val startPosition = adapter.items.size
            items.forEach { newItem ->
                // Only append items that are not already shown
                if (adapter.items.indexOf(newItem) == -1) {
                    // Each kept item replaces the adapter's list with a copy that has the item
                    // added.
                    adapter.items = adapter.items.toMutableList().apply { add(newItem) }
                }
            }
            adapter.notifyItemRangeInserted(startPosition, adapter.items.size - startPosition)
        }
        viewModel.scrollToPosition.observe(viewLifecycleOwner) { position ->
            with(binding) {
                recyclerviewViewMore.scrollToPosition(position)
                // At or before the first position there is nothing to scroll back to, so the
                // button fades away.
                if (position <= 0) {
                    fadeOutBackToTop()
                }
            }
        }

        AppUtils.setupBackToolbar(this, binding.toolbarInclude)

        // Setup sort field spinner/dropdown
        val sortOptions = getSortOptions()
        // The dropdown offers the fixed options from getSortOptions.
        spinnerAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, sortOptions)
        binding.sortFieldSpinner.adapter = spinnerAdapter

        // Only the three service types watch item visibility for the clear button. Every other
        // section hides that button for good.
        when (viewModel.myServiceType) {
            MyServiceType.History -> {
                setupObserver()
                binding.clearButton.setText(R.string.clear_all)
                binding.emptyHeader.setText(R.string.empty_history_header)
                binding.emptyDescription.setText(R.string.empty_history_detail)
                binding.emptyIcon.setImageResource(R.drawable.icon_history_empty)
                binding.myViewBackground.setImageResource(R.drawable.icon_backgroundimage)
                binding.myViewBackground.visibility = View.VISIBLE
                binding.sortFieldSpinner.visibility = View.GONE
            }
            MyServiceType.Favorite -> {
                setupObserver()
                binding.clearButton.setText(R.string.remove_all)
                binding.emptyHeader.setText(R.string.empty_favorites_desktop)
                binding.emptyDescription.setText(R.string.empty_favorites_detail)
                binding.emptyIcon.setImageResource(R.drawable.icon_favorite)
                binding.myViewBackground.setImageResource(R.drawable.icon_background)
                binding.myViewBackground.visibility = View.VISIBLE
                binding.sortFieldSpinner.visibility = View.GONE
            }
            MyServiceType.ContinueWatching -> {
                setupObserver()
                // Continue watching has no clear action, so its button stays hidden even though
                // its visibility is observed.
                binding.clearButton.visibility = View.INVISIBLE
                binding.emptyHeader.setText(R.string.empty_continue_watching_header)
                binding.emptyDescription.setText(R.string.empty_continue_watching_detail)
                binding.emptyIcon.setImageResource(R.drawable.icon_ic_livemodelarge)
                binding.myViewBackground.setImageResource(R.drawable.icon_ic_livemodelarge_bkg)
                binding.myViewBackground.visibility = View.VISIBLE
                binding.sortFieldSpinner.visibility = View.GONE
            }
            else -> {
                binding.clearButton.visibility = View.INVISIBLE
                binding.emptyHeader.setText(R.string.generic_recommendations_emptyTitle)
                binding.emptyDescription.setText(R.string.empty_default_detail)
                // Continue watching sections cannot be sorted
                if (viewModel.sectionId.lowercase(Locale.getDefault()) == "CONTINUE_WATCHING".lowercase(Locale.getDefault())) {
                    binding.sortFieldSpinner.visibility = View.GONE
                } else {
                    binding.sortFieldSpinner.visibility = View.VISIBLE
                }
            }
        }

        // The loader reports to the view model.
        Loader(this, binding.root as ViewGroup).setListener(viewModel)
    }

    /**
     * Seven options: RECOMMENDED once in NORMAL order, and concert name, artist name and release
     * year each in NORMAL and REVERSE order.
     */
    private fun getSortOptions() = listOf(
        SortOption(SortField.RECOMMENDED, resources.getString(R.string.sort_option_recommended), SortOrder.NORMAL),
        SortOption(SortField.CONCERT_NAME, resources.getString(R.string.sort_option_concert_name), SortOrder.NORMAL),
        SortOption(SortField.CONCERT_NAME, resources.getString(R.string.sort_option_concert_name_reverse), SortOrder.REVERSE),
        SortOption(SortField.ARTIST_NAME, resources.getString(R.string.sort_option_artist_name), SortOrder.NORMAL),
        SortOption(SortField.ARTIST_NAME, resources.getString(R.string.sort_option_artist_name_reverse), SortOrder.REVERSE),
        SortOption(SortField.RELEASE_YEAR, resources.getString(R.string.sort_option_release_year), SortOrder.NORMAL),
        SortOption(SortField.RELEASE_YEAR, resources.getString(R.string.sort_option_release_year_reverse), SortOrder.REVERSE),
    )

    /**
     * Builds the listener passed to RecyclerViewHelper when the grid is set up.
     */
    private fun initScrollListener(): ViewMoreScrollListener {
        val scrollListener = ViewMoreScrollListener()
        scrollListener.onLoadMoreListener = object : ViewMoreScrollListener.OnLoadMoreListener {
            override fun onLoadMore() {
                coroutineScope.launch {
                    // Runs on the IO scope. Its result decides whether the listener keeps asking
                    // for more pages.
                    val hasViewMore = viewModel.loadMoreData()
                    // Marks the request finished, then records whether more pages remain.
                    scrollListener.setLoaded()
                    scrollListener.hasViewMore = hasViewMore
                }
            }
        }
        scrollListener.scrollStateChangeListener = object : ViewMoreScrollListener.OnScrollStateChangedListener {
            override fun onStateChanged(scrollState: Int, lastVisibleViewPosition: Int) {
                // Only a settled scroll changes the button, so it does not flicker during a fling.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Uses half the page size as the threshold. If the size were 20, a last
                    // visible position of 10 or less hides the button and 11 or more shows it.
                    if (lastVisibleViewPosition <= viewModel.PAGINATION_PAGE_SIZE / 2) {
                        fadeOutBackToTop()
                    } else {
                        fadeInBackToTop()
                    }
                }
            }
        }
        return scrollListener
    }

    /**
     * Ties the clear button's visibility to the view model's item-list visibility for as long as
     * the view exists.
     */
    private fun setupObserver() {
        viewModel.itemListVisibility.observe(viewLifecycleOwner) { visibility ->
            binding.clearButton.visibility = visibility
        }
    }

    private fun fadeInBackToTop() {
        binding.apply {
            // Fades in only from INVISIBLE, so repeated idle events do not restart the animation.
            if (backToTop.visibility == View.INVISIBLE) {
                backToTop.apply {
                    alpha = 0f
                    visibility = View.VISIBLE
                }.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setListener(null)
            }
        }
    }

    private fun fadeOutBackToTop() {
        binding.apply {
            // Fades out only a visible button. A fade-out already running still counts as VISIBLE
            // until its end callback runs.
            if (backToTop.visibility == View.VISIBLE) {
                backToTop.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // Hides the button once it is transparent, then restores full alpha.
                            // Both fade functions check visibility, not alpha.
                            this@ViewMoreFragment.binding.backToTop.visibility = View.INVISIBLE
                            this@ViewMoreFragment.binding.backToTop.alpha = 1f
                        }
                    })

            }
        }
    }
}
