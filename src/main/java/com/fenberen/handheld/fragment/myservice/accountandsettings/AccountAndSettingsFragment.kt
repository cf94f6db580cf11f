/*
 * Shows the account and settings screen, whose content comes from a fragment-scoped view model.
 * That view model is handed both to the navigation base class and to the data-binding layout. Once
 * the view exists, the fragment sets up the back toolbar and title. It then keeps the plan
 * description text in step with the observed billing date.
 */
package com.fenberen.handheld.fragment.myservice.accountandsettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.fenberen.handheld.R
import com.fenberen.handheld.databinding.FragmentAccountAndSettingsBinding
import com.valmeria.fenberen.common.fragment.NavigationFragment
import com.valmeria.fenberen.common.fragment.NavigationModel
import app.util.AppUtils

class AccountAndSettingsFragment : NavigationFragment<FragmentAccountAndSettingsBinding>() {
    override val screenId: String = "Account and Settings"

    override fun getNavigationModel(): List<NavigationModel> {
        return listOf(viewModel)
    }

    /**
     * Created lazily on first access, so getNavigationModel and initBinding can reference it
     * despite the later declaration.
     */
    private val viewModel: AccountAndSettingsViewModel by viewModels()

    override fun initBinding(inflater: LayoutInflater) {
        binding = FragmentAccountAndSettingsBinding.inflate(inflater)
        binding.viewModel = viewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppUtils.setupBackToolbar(this, binding.toolbarInclude)
        binding.toolbarInclude.toolbarTitleText.setText(R.string.account_and_settings_title)

        // Tied to viewLifecycleOwner so updates stop when the view is destroyed; each new billing
        // date rewrites the description.
        viewModel.billingDate.observe(viewLifecycleOwner, Observer { billingDate: String? ->
            val planTypeDesc = if (viewModel.isRenew()) {
                getString(R.string.account_and_settings_plan_type_desc_logged_in_with_sub_renew, billingDate)
            } else {
                getString(R.string.account_and_settings_plan_type_desc_logged_in_with_sub_next_billing_date, billingDate)
            }
            binding.accountPlanTypeDescLoggedInWithSub.text = planTypeDesc!!
        })
    }
}
