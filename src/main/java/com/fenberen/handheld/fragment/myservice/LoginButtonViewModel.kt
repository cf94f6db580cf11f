/*
 * Turns the shared user-info stream into visibility values for the login, logout and subscribe
 * buttons, and routes button taps to navigation or logout. A forever observer is registered on
 * UserInfoManager.userInfo at construction and removed in onCleared, so no lifecycle owner is
 * needed. Each state change caches whether an account exists, which subscribe later reads to pick
 * a destination.
 */
package com.fenberen.handheld.fragment.myservice

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.fenberen.handheld.fragment.main.MainFragmentDirections
import com.valmeria.fenberen.common.fragment.NavigationModel
import com.valmeria.fenberen.common.login.LoginManager
import com.valmeria.fenberen.common.login.UserInfoManager
import com.valmeria.fenberen.common.login.UserInfoState

class LoginButtonViewModel : NavigationModel() {
    /**
     * Stays false until the first state arrives, so subscribe leads to account creation before
     * then.
     */
    private var hasAccount = false

    private val _loginVisibility = MutableLiveData<Int>()
    val loginVisibility: MutableLiveData<Int>
        get() = _loginVisibility

    private val _logoutVisibility = MutableLiveData<Int>()
    val logoutVisibility: MutableLiveData<Int>
        get() = _logoutVisibility

    private val _subscribeVisibility = MutableLiveData<Int>()
    val subscribeVisibility: LiveData<Int>
        get() = _subscribeVisibility

    /**
     * Held as a field so onCleared removes the same instance init registered.
     */
    private val observer = Observer<UserInfoState> { userInfo ->
        onUserDataChanged(userInfo)
    }

    init {
        UserInfoManager.userInfo.observeForever(observer)
    }

    private fun onUserDataChanged(userInfo: UserInfoState) {
        hasAccount = userInfo.hasAccount
        // postValue lets this run off the main thread; a subscribed user hides the subscribe
        // button.
        _subscribeVisibility.postValue(if (userInfo.hasSubscription) View.GONE else View.VISIBLE)
        if (hasAccount) {
            _loginVisibility.postValue(View.GONE)
            _logoutVisibility.postValue(View.VISIBLE)
        } else {
            _loginVisibility.postValue(View.VISIBLE)
            _logoutVisibility.postValue(View.GONE)
        }
    }

    fun login() {
        navigate(
            MainFragmentDirections.actionMainFragmentToLoginFragment()
        )
    }

    fun subscribe() {
        if (hasAccount) {
            navigate(
                MainFragmentDirections.actionMainFragmentToSubscriptionFragment()
            )
        } else {
            navigate(
                MainFragmentDirections.actionMainFragmentToCreateAccountFragment()
            )
        }
    }

    fun logout() {
        // Buttons change only when UserInfoManager publishes a new state.
        LoginManager.logoutAsync()
    }

    override fun onCleared() {
        super.onCleared()
        UserInfoManager.userInfo.removeObserver(observer)
    }
}
