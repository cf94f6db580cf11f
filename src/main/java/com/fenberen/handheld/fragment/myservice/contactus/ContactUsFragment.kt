package com.fenberen.handheld.fragment.myservice.contactus

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.util.AppUtils
import com.fenberen.handheld.R
import com.fenberen.handheld.databinding.FragmentContactUsBinding
import com.valmeria.fenberen.common.appconfigs.AppConfigs
import com.valmeria.fenberen.common.fragment.NavigationFragment
import com.valmeria.fenberen.common.fragment.NavigationModel
import com.valmeria.fenberen.common.util.SpannableStringGenerator
import android.net.Uri

/**
 * Contact us screen with a clickable link to the online help center.
 */
class ContactUsFragment : NavigationFragment<FragmentContactUsBinding>() {

    /**
     * [NavigationModel] bound as view model of the fragment's own layout.
     */
    private val viewModel by viewModels<NavigationModel>()

    /**
     * Uses the same help-center string as both the full text and the part to make clickable, and
     * points that link at the help-center URL.
     */
    private fun setOnlineHelpCenterOnClick(view: TextView) {
        val onlineHelpCenterString =
            context?.getString(R.string.online_help_center_link)
        // With no context, as when the fragment is detached, nothing is changed and the view keeps
        // its layout text.
        onlineHelpCenterString?.let {
            val originalText = SpannableString(context?.getString(R.string.online_help_center_link))

            val helpCenterClickable = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The URL is read on each tap, so it reflects the current AppConfigs value
                    // rather than the value at setup.
                    val intentURI = Uri.parse(AppConfigs.helpCenterUrl)
                    toExternalUri(intentURI)
                }
            }
            view.text = SpannableStringGenerator.getStringWithClickableString(
                originalText,
                it,
                helpCenterClickable,
            )
            // ClickableSpan only gets taps when the TextView uses LinkMovementMethod; without it
            // the link does nothing.
            view.movementMethod = LinkMovementMethod.getInstance()
            // Hides the background that would otherwise flash over the link while it is pressed.
            view.highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * An implementation of [NavigationFragment.navigationModel] property of
     * [NavigationFragment].
     *
     * Navigation models of this screen.
     */
    override fun getNavigationModel(): List<NavigationModel>
        = listOf(viewModel)

    /**
     * Inflates the layout binding and binds the view model to it.
     *
     * @param inflater A layout inflater.
     */
    override fun initBinding(inflater: LayoutInflater) {
        binding = FragmentContactUsBinding.inflate(inflater)

        binding.viewModel = viewModel
    }

    /**
     * An implementation of [Fragment.onViewCreated] method of [Fragment].
     *
     * Sets up the toolbar and the online help center link.
     *
     * @param view A view to setup.
     * @param savedInstanceState A bundle with saved instance state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppUtils.setupBackToolbar(this, binding.toolbarInclude)
        binding.toolbarInclude.toolbarTitleText.setText(R.string.myservice_c_menu)

        val onlineHelpCenterView = binding.onlineHelpCenterLink
        setOnlineHelpCenterOnClick(onlineHelpCenterView)
    }

    /**
     * Identifier of this screen.
     */
    override val screenId: String = "Contact Us"
}
