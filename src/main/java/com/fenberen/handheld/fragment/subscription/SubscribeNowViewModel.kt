/*
 * Shows or hides the login entry from the shared user-info state and picks where subscribe leads.
 * An observer fed by UserInfoManager sets hasAccount and posts GONE or VISIBLE, and subscribe
 * opens the subscription screen with an account or account creation without one.
 */
package com.fenberen.handheld.fragment.subscription

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.valmeria.fenberen.common.fragment.NavigationModel
import com.valmeria.fenberen.common.login.UserInfoManager
import com.valmeria.fenberen.common.login.UserInfoState

class SubscribeNowViewModel : NavigationModel() {

    private var hasAccount = false
    private val _loginVisibility = MutableLiveData<Int>()
    val loginVisibility: MutableLiveData<Int> get() = _loginVisibility

    private val observer = Observer<UserInfoState> { t -> onUserDataChanged(t) }

    init {
        // observeForever takes no lifecycle owner, so updates arrive whatever the screen's
        // lifecycle state is.
        UserInfoManager.userInfo.observeForever(observer)
    }

    private fun onUserDataChanged(userState: UserInfoState) {
        hasAccount = userState.hasAccount
        if (hasAccount) {
            _loginVisibility.postValue(View.GONE)
            return
        }
        _loginVisibility.postValue(View.VISIBLE)
    }

    fun login() {
        navigate(SubscribeNowFragmentDirections.actionSubscribeNowFragmentToLoginFragment())
    }

    fun subscribe() {
        // Stays false until the first user state is delivered, so an early tap leads to account
        // creation.
        if (hasAccount) {
            navigate(SubscribeNowFragmentDirections.actionSubscribeNowFragmentToSubscriptionFragment())
        } else {
            navigate(
                SubscribeNowFragmentDirections.actionSubscribeNowFragmentToCreateFragment()
            )
        }
    }
}
