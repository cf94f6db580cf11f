/*
 * Hosts the communication preferences screen: it inflates the binding, hands the destination from
 * the navigation arguments to its view model, and attaches a Loader over the loading zone that
 * reports to that view model.
 */
package com.fenberen.handheld.fragment.communication

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.fenberen.handheld.databinding.FragmentCommunicationBinding
import com.valmeria.fenberen.common.fragment.NavigationFragment
import com.valmeria.fenberen.common.fragment.NavigationModel
import com.fenberen.handheld.component.Loader
import navigation.NavigationUpHandler

class CommunicationFragment: NavigationFragment<FragmentCommunicationBinding>(), NavigationUpHandler {
    /**
     * Registers the view model as this screen's only navigation model.
     */
    override fun getNavigationModel(): List<NavigationModel>
        = listOf(viewModel)
    override val screenId = "Communication Preferences"

    private val args: CommunicationFragmentArgs by navArgs()

    private val viewModel by viewModels<CommunicationViewModel>()

    override fun initBinding(inflater: LayoutInflater) {
        binding = FragmentCommunicationBinding.inflate(inflater)
        binding.viewModel = viewModel

        // Copied here so the view model's route after a successful send follows the caller's
        // argument.
        viewModel.destination = args.destination
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Loader(this, binding.loadingZone).setListener(viewModel)
    }

    /**
     * Returns true for every request.
     */
    override fun handleNavigationUp(): Boolean {
        return true
    }

}
