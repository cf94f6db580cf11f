package com.fenberen.handheld.fragment.myservice.accountandsettings

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.valmeria.fenberen.common.api.ApiHosts
import com.valmeria.fenberen.common.component.NavigationCommand
import com.valmeria.fenberen.common.fragment.NavigationModel
import com.valmeria.fenberen.common.login.UserInfoManager

/**
 * State of the account and settings screen, read from the user info that UserInfoManager holds:
 * the email, whether the user is logged in and subscribed, and the plan.
 */
class AccountAndSettingsViewModel : NavigationModel() {

    val isLoggedIn: LiveData<Boolean> = UserInfoManager.userInfo.map { it.hasAccount }

    val hasSubscription: LiveData<Boolean> = UserInfoManager.userInfo.map { it.hasSubscription }

    val email: LiveData<String> = UserInfoManager.userInfo.map { it.userInfo?.email ?: "" }

    val plan: LiveData<String> = UserInfoManager.userInfo.map { it.userInfo?.subscription?.plan ?: "" }

    /** When the paid period ends; empty without a subscription. */
    val billingDate: LiveData<String> = UserInfoManager.userInfo.map { it.userInfo?.subscription?.billingDate ?: "" }

    /** A subscriber manages the plan on the account page (goToStingrayAccount). */
    val hasManagePlanLink: LiveData<Boolean> = hasSubscription

    /** Whether the plan renews on the billing date. */
    fun isRenew(): Boolean = UserInfoManager.userInfo.value?.userInfo?.subscription?.autoRenew == true

    fun navigateToSubscribe() {
        // As on the main screen: a user without an account creates one first.
        if (isLoggedIn.value == true) {
            navigate(AccountAndSettingsFragmentDirections.actionAccountAndSettingsFragmentToSubscriptionFragment())
        } else {
            navigate(AccountAndSettingsFragmentDirections.actionAccountAndSettingsFragmentToCreateAccountFragment())
        }
    }

    fun onManagePlanClicked() {
        goToStingrayAccount()
    }

    /** Opens the account page of the login server in the browser. */
    fun goToStingrayAccount() {
        navigate(NavigationCommand.ToExternalUri(Uri.parse(ApiHosts.loginBaseUrl + "account")))
    }
}
