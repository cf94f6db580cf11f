/*
 * Lets the About layout open the privacy policy or terms screen, passing the matching
 * AboutFragmentDirections action to navigate.
 */
package com.fenberen.handheld.fragment.myservice.about

import com.valmeria.fenberen.common.fragment.NavigationModel

class AboutViewModel : NavigationModel() {

    fun navigateToPrivacyPolicy() {
        val direction = AboutFragmentDirections.actionAboutFragmentToPrivacyPolicyFragment()
        navigate(direction)
    }

    fun navigateToTerms() {
        val direction = AboutFragmentDirections.actionAboutFragmentToTermsFragment()
        navigate(direction)
    }
}
