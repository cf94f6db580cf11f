/*
 * Holds the two navigation actions from the About screen, to privacy policy and to terms. Each
 * wraps its action resource id in an ActionOnlyNavDirections with no arguments.
 */
package com.fenberen.handheld.fragment.myservice.about

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fenberen.handheld.R

class AboutFragmentDirections private constructor() {
  companion object {
    fun actionAboutFragmentToPrivacyPolicyFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_aboutFragment_to_privacyPolicyFragment)

    fun actionAboutFragmentToTermsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_aboutFragment_to_termsFragment)
  }
}
