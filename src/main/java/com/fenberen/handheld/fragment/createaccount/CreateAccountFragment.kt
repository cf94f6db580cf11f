/*
 * Builds the account-creation screen. initBinding inflates the layout, gives it the
 * CreateAccountViewModel, sets up the back toolbar, makes two phrases of the legal text clickable
 * and passes the Google and Facebook buttons to the inherited social-login setup. onViewCreated
 * then adds touch listeners across the view tree and attaches a Loader that listens to the same
 * view model. Taps on the legal links leave through viewModel.navigate, and that view model is the
 * only entry getNavigationModel reports.
 */
package com.fenberen.handheld.fragment.createaccount

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.facebook.login.widget.LoginButton
import com.google.android.gms.common.SignInButton
import com.fenberen.handheld.R
import com.fenberen.handheld.databinding.CreateAccountFragmentBinding
import com.fenberen.handheld.fragment.login.SocialLoginFragment
import com.valmeria.fenberen.common.fragment.NavigationModel
import com.valmeria.fenberen.common.util.SpannableStringGenerator
import com.fenberen.handheld.component.Loader
import app.util.AppUtils

class CreateAccountFragment : SocialLoginFragment<CreateAccountFragmentBinding>() {

    override val screenId: String = "Create Account"
    /**
     * Created on first access and scoped to this fragment's own ViewModelStore.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[CreateAccountViewModel::class.java]
    }

    override fun getNavigationModel(): List<NavigationModel> {
        return listOf(viewModel)
    }

    override fun initBinding(inflater: LayoutInflater) {
        // Every following call reads views from binding, so binding must be assigned first.
        binding = CreateAccountFragmentBinding.inflate(inflater)
        binding.viewModel = viewModel
        AppUtils.setupBackToolbar(this, binding.toolbarInclude)
        setLegalTextsOnClick(binding.legalText)
        setupSocialFragment(
            viewModel, binding.googleSignInButton,
            binding.facebookButton
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.setTouchListenersRecursive(
            this,
            view = binding.root
        )
        // The cast requires the layout's root to be a ViewGroup. The loader is given the included
        // loader view and uses the view model as its listener.
        Loader(this, binding.root as ViewGroup).apply {
            loaderView = binding.loaderView.root
            setListener(viewModel)
        }
    }

    private fun setLegalTextsOnClick(view: TextView) {
        // Each span's onClick only asks the view model to navigate, so the screen change goes
        // through the same path as login results.
        var privacyPolicy: ClickableSpan? = null
        var userAgreement: ClickableSpan? = null
        val text = SpannableString(context?.getString(R.string.legal_text))
        privacyPolicy = object : ClickableSpan() {
            override fun onClick(widget: View) {
                viewModel.navigate(
                    CreateAccountFragmentDirections.actionCreateFragmentToPrivacyPolicyFragment()
                )
            }
        }
        userAgreement = object : ClickableSpan() {
            override fun onClick(widget: View) {
                viewModel.navigate(
                    CreateAccountFragmentDirections.actionCreateFragmentToTermsFragment()
                )
            }
        }
        // One pair ties the user-agreement phrase to the terms screen, and the other ties the
        // privacy-policy phrase to the privacy-policy screen.
        val stringWithClickableString = SpannableStringGenerator.getStringWithClickableString(
            text, Pair(context!!.getString(R.string.user_agreement), userAgreement!!),
            Pair(context!!.getString(R.string.privacy_policy), privacyPolicy!!)
        )
        view.text = stringWithClickableString
        // Without LinkMovementMethod the spans are drawn but taps never reach
        // ClickableSpan.onClick.
        view.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the coloured background that would otherwise flash behind
        // a pressed link.
        view.highlightColor = Color.TRANSPARENT
    }
}
