/*
 * Navigation actions leaving the account and settings screen, built from actions declared in the
 * navigation resources.
 */
package com.fenberen.handheld.fragment.myservice.accountandsettings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fenberen.handheld.R

/**
 * The private constructor leaves the companion factories as the only entry points.
 */
class AccountAndSettingsFragmentDirections private constructor() {
    companion object {
        /**
         * Each factory wraps just an action id, passing no arguments to the destination.
         */
        fun actionAccountAndSettingsFragmentToSubscriptionFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_account_and_settings_fragment_to_subscription_fragment)
    
        fun actionAccountAndSettingsFragmentToCreateAccountFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_account_and_settings_fragment_to_create_account_fragment)
    }
}
