/*
 * Inflates the info tab of the show screen and binds its layout to the view model owned by the
 * parent fragment, so this tab displays the same state the parent screen holds.
 */
package com.fenberen.handheld.fragment.showscreen.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.fenberen.handheld.databinding.FragmentShowScreenTabInfoBinding
import com.fenberen.handheld.fragment.showscreen.ShowScreenViewModel

class ShowscreenInfoFragment : Fragment() {
    // Shares the view model of the parent show screen
    private val viewModel: ShowScreenViewModel by viewModels(ownerProducer = {
        requireParentFragment()
    })

    private lateinit var binding: FragmentShowScreenTabInfoBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentShowScreenTabInfoBinding.inflate(inflater)
        // Uses the view's lifecycle, not the fragment's, so LiveData bound in the layout stops
        // updating once this view is destroyed even if the fragment lives on.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        return binding.root
    }
}
