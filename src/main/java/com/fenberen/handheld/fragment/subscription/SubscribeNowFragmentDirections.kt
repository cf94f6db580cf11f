/*
 * Builds this screen's three outgoing navigation actions as argument-free directions, each
 * wrapping one action id from R.
 */
package com.fenberen.handheld.fragment.subscription

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fenberen.handheld.R

/**
 * The constructor is private, so callers use only the companion functions, and each call returns a
 * new directions object.
 */
class SubscribeNowFragmentDirections private constructor() {
  companion object {
    fun actionSubscribeNowFragmentToCreateFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_subscribeNowFragment_to_createFragment)

    fun actionSubscribeNowFragmentToLoginFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_subscribeNowFragment_to_loginFragment)

    fun actionSubscribeNowFragmentToSubscriptionFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_subscribeNow_to_subscription)
  }
}
