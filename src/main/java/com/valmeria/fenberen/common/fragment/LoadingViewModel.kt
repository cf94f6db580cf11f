/*
 * View model base that drives a loading state from the shared user info stream. After
 * registerObserver, each user info change first goes to onUserDataChanged. It then sets Loading
 * when no user info exists, reloads when the subscription or account flags changed, and otherwise
 * marks Done. A reload posts Loading and runs loadData on an IO coroutine, and nothing here marks
 * it Done afterwards, so loadData needs setLoadingState to end the Loading state. onCleared
 * detaches the forever observer and cancels both scopes.
 */
package com.valmeria.fenberen.common.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState
import com.valmeria.fenberen.common.login.UserInfoManager
import com.valmeria.fenberen.common.login.UserInfoState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class LoadingViewModel : NavigationModel(), LoadingInterface {

    /**
     * Starts as Loading so observers show progress before any user info arrives.
     */
    private val _loadingState: MutableLiveData<LoadingState> =
        MutableLiveData<LoadingState>(LoadingState.Loading)

    override val loadingState: LiveData<LoadingState>
        get() = this._loadingState

    fun setLoadingState(state: LoadingState) {
        this._loadingState.postValue(state)
    }

    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    private val coroutineMainScope = CoroutineScope(Dispatchers.Main)

    private fun onChange(state: UserInfoState) {
        val nothingLoaded = state.userInfo == null
        onUserDataChanged(state)
        if (nothingLoaded)
            _loadingState.postValue(LoadingState.Loading)
        else {
            if (checkForReload(state))
                reloadData()
            else {
                _loadingState.postValue(LoadingState.Done)
            }
        }
    }

    open fun onUserDataChanged(userInfoState: UserInfoState) {

    }

    private var hasSubscription: Boolean? = null
    private var hasAccount: Boolean? = null

    /**
     * Compares with the flags from the previous call and stores the new ones. For example, going
     * from null, null to true, false changes both, so a reload runs, while a repeat of true, false
     * does not.
     */
    private fun checkForReload(state: UserInfoState?): Boolean {
        val newSubscription = state?.hasSubscription ?: null
        val newAccount =  state?.hasAccount ?: null
        var needReloading = false
        if(this.hasSubscription != newSubscription){
            this.hasSubscription = newSubscription
            needReloading = true
        }
        if(this.hasAccount != newAccount){
            this.hasAccount = newAccount
            needReloading = true
        }
        return needReloading
    }

    private val observer = Observer<UserInfoState> { onChange(it) }

    fun registerObserver() {
        UserInfoManager.userInfo.observeForever(observer)
    }

    override fun onCleared() {
        super.onCleared()
        UserInfoManager.userInfo.removeObserver(observer)
        coroutineScope.cancel()
        coroutineMainScope.cancel()
    }

    override fun reloadData() {
        _loadingState.postValue(LoadingState.Loading)
        coroutineScope.launch {
            loadData()
        }
    }

    abstract fun loadData()
}
