/*
 * Fragment for the splash screen. It inflates its binding, gives the layout and the navigation
 * base class its view model, and starts that model's start-up work once the view exists.
 */
package com.fenberen.handheld.fragment.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.viewModels
import com.fenberen.handheld.databinding.FragmentSplashBinding
import com.valmeria.fenberen.common.fragment.NavigationFragment
import com.valmeria.fenberen.common.fragment.NavigationModel

class SplashFragment : NavigationFragment<FragmentSplashBinding>() {

    override val screenId = "Splash"

    private val viewModel: SplashViewModel by viewModels()

    override fun getNavigationModel(): List<NavigationModel> {
        return listOf(viewModel)
    }

    override fun initBinding(inflater: LayoutInflater) {
        binding = FragmentSplashBinding.inflate(inflater)
        binding.viewModel = viewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the fragment has no activity at this point. startInit acts only on its
        // first call, so a recreated view does not restart loading.
        viewModel.startInit(activity?.application!!)
    }
}
