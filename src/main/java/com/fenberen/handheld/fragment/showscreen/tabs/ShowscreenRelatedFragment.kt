/*
 * Shows the related-content tab of the show screen as a list driven by the parent fragment's view
 * model. The tab registers that view model with the navigation base class, binds it to the layout,
 * forwards item clicks to it and refreshes the adapter whenever its related content changes. The
 * binding set in initBinding must exist before onViewCreated reads its recycler view, and the
 * helper created there must exist before any configuration change is passed on.
 */
package com.fenberen.handheld.fragment.showscreen.tabs

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.viewModels
import app.list.ItemDataAdapter
import com.fenberen.handheld.databinding.FragmentShowScreenTabRelatedBinding
import com.fenberen.handheld.fragment.showscreen.ShowScreenViewModel
import com.valmeria.fenberen.common.fragment.NavigationFragment
import com.valmeria.fenberen.common.fragment.NavigationModel
import com.fenberen.handheld.component.recyclerview.GridLayoutManagerConfig
import com.fenberen.handheld.component.recyclerview.RecyclerViewHelper

class ShowscreenRelatedFragment : NavigationFragment<FragmentShowScreenTabRelatedBinding>() {
    // Shares the view model of the parent show screen
    private val viewModel: ShowScreenViewModel by viewModels(ownerProducer = {
        requireParentFragment()
    })

    override val screenId = "Related"
    private val adapter = ItemDataAdapter()
    /**
     * Assigned in onViewCreated; onConfigurationChanged reads it and relies on it being set by
     * then.
     */
    private lateinit var recyclerViewHelper: RecyclerViewHelper<*>

    override fun getNavigationModel(): List<NavigationModel> {
        // The parent's view model is the only navigation model this tab supplies.
        return listOf(viewModel)
    }

    override fun initBinding(inflater: LayoutInflater) {
        binding = FragmentShowScreenTabRelatedBinding.inflate(inflater)
        binding.viewModel = viewModel
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes the new configuration on to the helper that owns the recycler view's layout.
        recyclerViewHelper.onConfigurationChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clicks on adapter items reach the shared view model, so the parent screen reacts to
        // them.
        adapter.clickHandlers.add(viewModel)
        recyclerViewHelper = RecyclerViewHelper(
            requireContext(),
            binding.recyclerviewShowscreenTabRelated,
            GridLayoutManagerConfig(requireContext(), 1),
            adapter,
            null
        )
        // Observing with the view lifecycle removes the observer when the view is destroyed; each
        // emission hands its dataItems to the adapter.
        viewModel.relatedContent.observe(viewLifecycleOwner) { item ->
            adapter.setItems(item.dataItems)
        }
    }
}
