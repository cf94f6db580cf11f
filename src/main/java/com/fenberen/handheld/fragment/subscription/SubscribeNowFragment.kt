/*
 * Shows the subscribe-now screen by inflating the data-binding layout, handing it the view model
 * to read and call, and setting up the back toolbar. The same view model is returned as the
 * screen's only navigation model, and the nav controller is looked up once the view exists.
 */
package com.fenberen.handheld.fragment.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.util.AppUtils
import com.fenberen.handheld.databinding.FragmentSubscribeNowBinding
import com.valmeria.fenberen.common.fragment.NavigationFragment
import com.valmeria.fenberen.common.fragment.NavigationModel

class SubscribeNowFragment : NavigationFragment<FragmentSubscribeNowBinding>() {

    private val viewModel: SubscribeNowViewModel by viewModels()
    private lateinit var navController: NavController

    override fun getNavigationModel(): List<NavigationModel> = listOf(viewModel)

    override val screenId: String get() {
        return "Subscribe Now"
    }

    override fun initBinding(inflater: LayoutInflater) {
        // Assigned first, since the next lines read binding to attach the view model and the
        // toolbar.
        this.binding = FragmentSubscribeNowBinding.inflate(inflater)
        binding.viewModel = viewModel
        binding.toolbarInclude.also {
            AppUtils.setupBackToolbar(this@SubscribeNowFragment, it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()
    }

}
