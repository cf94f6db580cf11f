package com.fenberen.handheld.fragment.myservice.weblink

import android.os.Bundle
import android.view.View
import com.fenberen.handheld.R
import com.valmeria.fenberen.common.appconfigs.AppConfigs

/**
 * Shows the privacy policy web page.
 */
class PrivacyPolicyFragment : BaseWebFragment() {

    /**
     * An implementation of [Fragment.onViewCreated] method of [Fragment].
     *
     * Sets the toolbar title.
     *
     * @param view A view to setup.
     * @param savedInstanceState A bundle with saved instance state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so the title is set once the base class has set up the close toolbar.
        binding.toolbarInclude.toolbarTitleText.setText(R.string.privacy_policy)
    }

    /**
     * Calls super first so the web view is hidden and the state is Loading before the page load
     * starts.
     */
    override fun reloadData() {
        super.reloadData()
        binding.webView.loadUrl(AppConfigs.privacyUrl)
    }

    /**
     * Identifier of this screen.
     */
    override val screenId: String = "Privacy Policy"
}
