package com.fenberen.handheld.fragment.myservice.accountandsettings

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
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

    /** The user info carries no billing date, so this never emits. */
    val billingDate: LiveData<String> = MutableLiveData()

    /** The user info carries no link to manage the plan. */
    val hasManagePlanLink: LiveData<Boolean> = MutableLiveData(false)

    /** Whether the plan renews on the billing date; the user info does not say, so it does not. */
    fun isRenew(): Boolean = false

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
