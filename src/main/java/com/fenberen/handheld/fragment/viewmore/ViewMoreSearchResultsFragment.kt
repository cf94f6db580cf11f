/*
 * Shows the search results for one search text and category, both received as navigation
 * arguments. Once the view exists, the fragment routes adapter clicks to the view model and builds
 * the list helper. It then observes the view model's page to fill the list and the toolbar title.
 * Last, it passes the arguments to the view model through setSearchParams, which reloads the data.
 */
package com.fenberen.handheld.fragment.viewmore

import app.list.ItemDataAdapter
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.fenberen.handheld.databinding.FragmentViewMoreSearchResultsBinding
import com.valmeria.fenberen.common.data.PageItem
import com.valmeria.fenberen.common.fragment.NavigationFragment
import com.valmeria.fenberen.common.fragment.NavigationModel
import com.fenberen.handheld.component.Loader
import com.fenberen.handheld.component.recyclerview.GridLayoutManagerConfig
import com.fenberen.handheld.component.recyclerview.RecyclerViewHelper
import app.util.AppUtils

class ViewMoreSearchResultsFragment : NavigationFragment<FragmentViewMoreSearchResultsBinding>() {

    override val screenId: String = "Show More Search"

    private val args by navArgs<ViewMoreSearchResultsFragmentArgs>()
    private val viewModel by viewModels<ViewMoreSearchResultsViewModel>()

    private val adapter = ItemDataAdapter()
    private lateinit var recyclerViewHelper: RecyclerViewHelper<*>

    /**
     * The view model is the only navigation model this screen supplies.
     */
    override fun getNavigationModel(): List<NavigationModel>
        = listOf(viewModel)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The helper is lateinit and assigned in onViewCreated, so this call relies on the view
        // having been created first.
        recyclerViewHelper.onConfigurationChanged()
    }

    override fun initBinding(inflater: LayoutInflater) {
        binding = FragmentViewMoreSearchResultsBinding.inflate(inflater)
        binding.viewModel = viewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With the view model registered as a click handler, taps on result items reach it.
        adapter.clickHandlers.add(viewModel)
        recyclerViewHelper =
            RecyclerViewHelper(
                requireContext(),
                binding.recyclerviewViewMoreSearchResults,
                GridLayoutManagerConfig(requireContext(), 1),
                adapter,
                null
            )

        // The observer is bound to viewLifecycleOwner, so pages stop arriving once the view is
        // destroyed. Each new page replaces the whole list.
        viewModel.item.observe(viewLifecycleOwner) { pageItem -> bindPage(this, pageItem) }

        AppUtils.setupBackToolbar(this, binding.toolbarInclude)

        // setSearchParams stores both values and then calls reloadData. Until then, loadData
        // returns without calling the service.
        viewModel.setSearchParams(args.searchText, args.categoryId)
        Loader(this, binding.root as ViewGroup).setListener(viewModel)
    }

    companion object {
        /**
         * Replaces the adapter's items with the page's data items and shows the page title. As a
         * companion member, it can reach the fragment's private adapter.
         */
        private fun bindPage(fragment: ViewMoreSearchResultsFragment, page: PageItem) {
            fragment.adapter.setItems(page.dataItems)
            fragment.binding.toolbarInclude.toolbarTitleText.setText(page.title)
        }
    }
}
