/*
 * Shows the home browse page in a RecyclerView driven by HomeViewModel. initBinding inflates the
 * binding and hands it the view model. onViewCreated builds a RecyclerViewHelper around the list,
 * using a linear layout config and the base fragment's adapter, then attaches that adapter and
 * connects a Loader to the view model. onConfigurationChanged forwards to the helper.
 */
package com.fenberen.handheld.fragment.home

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.fenberen.handheld.databinding.FragmentHomeBinding
import com.fenberen.handheld.fragment.browse.BrowsePageFragment
import com.fenberen.handheld.fragment.browse.BrowseViewModel
import com.valmeria.fenberen.common.fragment.NavigationModel
import com.fenberen.handheld.component.Loader
import com.fenberen.handheld.component.recyclerview.LinearLayoutManagerConfig
import com.fenberen.handheld.component.recyclerview.RecyclerViewHelper

class HomeFragment : BrowsePageFragment<FragmentHomeBinding>() {
    /**
     * Declared as BrowseViewModel but created as a HomeViewModel scoped to this fragment.
     */
    override val viewModel: BrowseViewModel by viewModels<HomeViewModel>()

    override val screenId: String = "Home"

    override fun getNavigationModel(): List<NavigationModel>
        {
            // Only the view model is offered as a navigation model.
            return listOf(viewModel)
        }
    /**
     * Set only in onViewCreated; a configuration change before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerViewHelper: RecyclerViewHelper<*>

    override fun initBinding(inflater: LayoutInflater) {
        binding = FragmentHomeBinding.inflate(inflater)
        binding.viewModel = viewModel
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        recyclerViewHelper.onConfigurationChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()
        recyclerViewHelper = RecyclerViewHelper(context,
            binding.recyclerviewHome,
            LinearLayoutManagerConfig(context, binding.recyclerviewHome),
            adapter,
            null)
        binding.recyclerviewHome.adapter = adapter

        // The cast throws ClassCastException if the binding root is not a ViewGroup.
        Loader(this, binding.root as ViewGroup).setListener(viewModel)
    }

}
