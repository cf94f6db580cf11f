/*
 * Shows the subscription screen: two product buttons and a restore button hand work to
 * SubscriptionViewModel, and the view model's results come back as dialogs. Each tap sets
 * isRestoring before it calls purchaseItem or restore, and that flag later picks the dialog title.
 * Results reach the fragment through purchaseMessageEvent, which showPurchaseMessage turns into a
 * dialog. Taps on the legal text go to the view model's navigation methods.
 */
package com.fenberen.handheld.fragment.subscription

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.fenberen.handheld.R
import com.fenberen.handheld.databinding.SubscriptionFragmentBinding
import com.valmeria.fenberen.common.fragment.NavigationFragment
import com.valmeria.fenberen.common.fragment.NavigationModel
import com.valmeria.fenberen.common.util.SpannableStringGenerator
import androidx.appcompat.app.AlertDialog
import java.security.InvalidParameterException
import app.util.AppUtils
import com.fenberen.handheld.component.Loader

class SubscriptionFragment : NavigationFragment<SubscriptionFragmentBinding>() {

    override fun getNavigationModel(): List<NavigationModel> = listOf(viewModel)

    private val viewModel: SubscriptionViewModel by viewModels()

    override val screenId: String get() = "Subscription"

    /**
     * Only the three tap handlers change this flag. A restore that the view model starts on its
     * own after purchase result 7 keeps it false, so that dialog is titled as a purchase.
     */
    private var isRestoring = false

    private fun onPurchaseFirstProductClick(view: View) {
        // product1 is null until products load and again after resetProduct, so a tap during
        // loading does nothing.
        viewModel.product1.value?.let {
            isRestoring = false
            viewModel.purchaseItem(requireActivity(), it)
        }
    }

    private fun onPurchaseSecondProductClick(view: View) {
        // product2 is set only when the product list has more than one entry; with a single
        // product it stays null and this tap is ignored.
        viewModel.product2.value?.let {
            isRestoring = false
            viewModel.purchaseItem(requireActivity(), it)
        }
    }

    private fun onRestoreClick(view: View) {
        isRestoring = true
        viewModel.restore()
    }

    private fun showPurchaseMessage(message: SubscriptionViewModel.PurchaseMessage) {
        val builder = AlertDialog.Builder(requireContext()).apply {
            setTitle(if (isRestoring) R.string.restore else R.string.purchase)
            setNegativeButton(R.string.dialog_close, this@SubscriptionFragment::onDialogNoOp)
        }

        // Each of the five PurchaseMessage values has its own branch, so the else branch is
        // reached by no current value.
        when (message) {
            SubscriptionViewModel.PurchaseMessage.ERROR -> builder.setMessage(R.string.purchaseMessageError)
            SubscriptionViewModel.PurchaseMessage.VALIDATION_ERROR -> builder.setMessage(R.string.purchaseValidationError)
            SubscriptionViewModel.PurchaseMessage.NOTHING_TO_RESTORE -> builder.setMessage(R.string.purchaseMessageNothingToRestore)
            SubscriptionViewModel.PurchaseMessage.ERROR_CONNECTING -> builder.setMessage(R.string.purchaseMessageErrorConnecting)
            SubscriptionViewModel.PurchaseMessage.ERROR_UPDATING_USER -> {
                builder.setMessage(R.string.error_update_user_info)
                // This replaces the close button set above, because the builder keeps one negative
                // button. The one button then retries the user update instead of closing.
                builder.setNegativeButton(R.string.alert, this::onUpdateUserInfoDialogClick)
            }
            else -> throw InvalidParameterException("PurchaseMessage value:$message not handled")
        }

        builder.create()
                .show()
    }

    /**
     * The retry posts Loading again; on completion the view model either navigates back or posts
     * ERROR_UPDATING_USER, which opens this dialog again.
     */
    private fun onUpdateUserInfoDialogClick(di: DialogInterface, number: Int) = viewModel.updateUserInfo()

    private fun onDialogNoOp(di: DialogInterface, number: Int) {}

    private fun setLegalTextsOnClick(tv: TextView) {
        val builtSpannableString = SpannableString(context?.getString(R.string.register_policy_terms_text))
        val clickablePrivacyPolicy: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                viewModel.navigateToPrivacyPolicy()

            }
        }
        val clickableTermAndCondition: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                viewModel.navigateToTermsAndConditions()
            }
        }

        tv.text = SpannableStringGenerator.getStringWithClickableString(
                builtSpannableString,
                Pair(context?.getString(R.string.toolbar_terms_conditions), clickableTermAndCondition),
                Pair(context?.getString(R.string.toolbar_privacy_policy), clickablePrivacyPolicy)
        )
        // ClickableSpan.onClick only fires when the TextView uses LinkMovementMethod.
        tv.movementMethod = LinkMovementMethod.getInstance()
        // This stops a tapped span from drawing a coloured highlight background.
        tv.highlightColor = Color.TRANSPARENT
    }

    override fun initBinding(inflater: LayoutInflater) {
        binding = SubscriptionFragmentBinding.inflate(inflater)
        // This gives the layout's binding expressions access to the view model and its product
        // LiveData.
        binding.viewModel = viewModel

        setLegalTextsOnClick(binding.termtext)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.setupCloseToolbar(this, binding.toolbarInclude)

        binding.item1.purchaseItem.setOnClickListener(this::onPurchaseFirstProductClick)
        binding.item2.purchaseItem.setOnClickListener(this::onPurchaseSecondProductClick)
        binding.restoreButton.setOnClickListener(this::onRestoreClick)

        // The view model posts these events from completion callbacks with postValue, so they are
        // delivered here on the main thread, where the dialog can be built.
        viewModel.purchaseMessageEvent.observe(this, this::showPurchaseMessage)

        Loader(this, binding.root as ViewGroup).apply {
            loaderView = binding.loaderView.root
            setListener(viewModel)
        }
    }
}
