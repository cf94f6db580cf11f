/*
 * Builds the two navigation actions that SubscriptionViewModel passes to navigate: one to the
 * privacy policy and one to the terms. Each is an argument-free ActionOnlyNavDirections keyed by
 * its action id, and the private constructor leaves only the companion functions usable.
 */
package com.fenberen.handheld.fragment.subscription

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fenberen.handheld.R

class SubscriptionFragmentDirections private constructor() {
    companion object {
        fun actionSubscriptionFragmentToPrivacyPolicyFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.actionSubscriptionFragmentToPrivacyPolicyFragment)
        }

        fun actionSubscriptionFragmentToTermsFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.actionSubscriptionFragmentToTermsFragment)
        }
    }
}
