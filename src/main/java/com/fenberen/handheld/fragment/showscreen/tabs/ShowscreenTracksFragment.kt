package com.fenberen.handheld.fragment.showscreen.tabs

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.fenberen.handheld.component.recyclerview.ContentTrackLayoutManagerConfig
import com.fenberen.handheld.component.recyclerview.RecyclerViewHelper
import com.fenberen.handheld.databinding.FragmentShowScreenTabTracksBinding
import com.fenberen.handheld.fragment.showscreen.ShowScreenViewModel
import com.fenberen.handheld.recycler.TrackContentAdapter
import com.fenberen.handheld.viewholder.TrackContentViewHolder
import com.valmeria.fenberen.common.login.UserInfoManager

/**
 * Tab page listing the tracks of the parent show screen's concert or compilation. A track click
 * goes to the shared view model (which plays it); subscribers can like and unlike each track.
 */
class ShowscreenTracksFragment : Fragment() {
    // Shares the view model of the parent show screen
    private val viewModel: ShowScreenViewModel by viewModels(ownerProducer = {
        requireParentFragment()
    })

    private lateinit var binding: FragmentShowScreenTabTracksBinding
    private val adapter = TrackContentAdapter()
    private lateinit var recyclerViewHelper: RecyclerViewHelper<TrackContentViewHolder>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentShowScreenTabTracksBinding.inflate(inflater)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The span count of the track grid follows the configuration.
        recyclerViewHelper.onConfigurationChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter.itemClickHandlers.add(viewModel)
        recyclerViewHelper = RecyclerViewHelper(
            requireContext(),
            binding.recyclerviewShowscreenTabTracks,
            ContentTrackLayoutManagerConfig(requireContext()),
            adapter
        )
        // Like buttons work only for subscribers; rows bound later pick the new value up.
        UserInfoManager.userInfo.observe(viewLifecycleOwner) { state ->
            adapter.updateSub(state.hasSubscription)
            adapter.notifyDataSetChanged()
        }
        viewModel.tracksContent.observe(viewLifecycleOwner) { section ->
            adapter.update(section.dataItems)
        }
    }
}
