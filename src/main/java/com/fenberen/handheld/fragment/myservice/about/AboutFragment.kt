/*
 * Shows the About screen. It binds AboutViewModel to the layout and hands it to NavigationFragment
 * as its only navigation model, then fills the version label and sets up a back toolbar titled
 * from resources.
 */
package com.fenberen.handheld.fragment.myservice.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.viewModels
import com.fenberen.handheld.R
import com.fenberen.handheld.databinding.FragmentAboutBinding
import com.valmeria.fenberen.common.fragment.NavigationFragment
import com.valmeria.fenberen.common.fragment.NavigationModel
import app.util.AppUtils

class AboutFragment : NavigationFragment<FragmentAboutBinding>() {

    override val screenId = "About"

    private val viewModel: AboutViewModel by viewModels()

    override fun initBinding(inflater: LayoutInflater) {
        binding = FragmentAboutBinding.inflate(inflater)
        binding.viewModel = viewModel
    }

    override fun getNavigationModel(): List<NavigationModel> = listOf(viewModel)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The version name comes from this app's own package entry and is an empty string when it
        // is null; if any step throws, the label keeps its layout text and the toolbar setup still
        // runs.
        try {
            val packageManager = requireContext().packageManager
            val packageInfo = packageManager?.getPackageInfo(requireContext().packageName, 0)
            val versionName = packageInfo?.versionName ?: ""
            binding.versionLabel.text = requireContext().getString(R.string.about_screen_version, versionName)
        } catch (e: Exception) {
        }
        AppUtils.setupBackToolbar(this, binding.toolbarInclude)
        binding.toolbarInclude.toolbarTitleText.setText(R.string.about_screen_title)
    }
}
