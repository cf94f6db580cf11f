package com.fenberen.handheld.fragment.myservice.accountandsettings

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.valmeria.fenberen.common.appconfigs.AppConfigs
import com.valmeria.fenberen.common.component.NavigationCommand
import com.valmeria.fenberen.common.fragment.NavigationModel
import com.valmeria.fenberen.common.login.UserInfoManager
import com.valmeria.fenberen.common.login.UserInfoState

/**
 * The account screen: sign-in state, e-mail and plan of the current user, followed from
 * UserInfoManager for as long as the view model lives. The user info carries no billing date, so
 * billingDate stays empty and isRenew() is false.
 */
class AccountAndSettingsViewModel : NavigationModel() {

    val isLoggedIn = MutableLiveData<Boolean>()
    val hasSubscription = MutableLiveData<Boolean>()
    val email = MutableLiveData<String>()
    val plan = MutableLiveData<String>()
    val hasManagePlanLink = MutableLiveData<Boolean>()
    val billingDate: LiveData<String> = MutableLiveData()

    private val observer = Observer<UserInfoState> { onUserInfoChanged(it) }

    init {
        UserInfoManager.userInfo.observeForever(observer)
    }

    private fun onUserInfoChanged(state: UserInfoState) {
        isLoggedIn.postValue(state.hasAccount)
        hasSubscription.postValue(state.hasSubscription)
        email.postValue(state.userInfo?.email)
        plan.postValue(state.userInfo?.subscription?.plan)
        // The plan is managed on the account web page.
        hasManagePlanLink.postValue(state.hasSubscription)
    }

    fun isRenew(): Boolean = false

    /** Signed-in users go to the offers; others create an account first. */
    fun navigateToSubscribe() {
        if (isLoggedIn.value == true) {
            navigate(AccountAndSettingsFragmentDirections.actionAccountAndSettingsFragmentToSubscriptionFragment())
        } else {
            navigate(AccountAndSettingsFragmentDirections.actionAccountAndSettingsFragmentToCreateAccountFragment())
        }
    }

    fun onManagePlanClicked() {
        goToStingrayAccount()
    }

    /** Opens the account web page (the app config login-url) outside the app. */
    fun goToStingrayAccount() {
        navigate(NavigationCommand.ToExternalUri(Uri.parse(AppConfigs.loginUrl)))
    }

    override fun onCleared() {
        super.onCleared()
        UserInfoManager.userInfo.removeObserver(observer)
    }
}
