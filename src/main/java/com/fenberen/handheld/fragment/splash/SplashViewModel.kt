/*
 * Runs the app's start-up work on a background scope, then chooses the first screen. startInit
 * records the application once and starts the sequence. The user-info and app-config jobs run
 * together and are awaited. Then the login request runs and the device id is logged. After that,
 * loadCompleted navigates based on login flags. Any exception posts Error to loadingState, and
 * retry runs the whole sequence again.
 */
package com.fenberen.handheld.fragment.splash

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenberen.handheld.fragment.communication.Destination
import com.valmeria.fenberen.common.appconfigs.AppConfigs
import com.valmeria.fenberen.common.component.NavigationCommand.To
import com.valmeria.fenberen.common.fragment.LoadingInterface.LoadingState
import com.valmeria.fenberen.common.fragment.NavigationModel
import com.valmeria.fenberen.common.login.LoginFlag
import com.valmeria.fenberen.common.login.LoginManager
import com.valmeria.fenberen.common.tracking.ContactKeyManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SplashViewModel : NavigationModel() {

    companion object {
        const val TAG = "SplashModel"
    }


    /**
     * Owned by this model on the IO dispatcher; onCleared cancels it so pending start-up work
     * stops.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    private var app: Application? = null

    /**
     * When the mailing-list-selection flag is set, it opens the communication screen with
     * destination MAIN; otherwise it opens the main screen.
     */
    internal fun loadCompleted() {
        if (LoginManager.hasLoginFlags(LoginFlag.MAILING_LIST_SELECTION_REQUIRED)) {
            // available selectable mailing lists and has not yet been selected
            navigate(To(SplashFragmentDirections.actionSplashToCommunication(Destination.MAIN)))
        } else {
            // init complete, go to home screen
            navigate(To(SplashFragmentDirections.actionSplashToMain()))
        }
    }

    /**
     * Starts as Done. postValue is used because updates come from the IO coroutine.
     */
    internal val _loadingState = MutableLiveData(LoadingState.Done)

    private fun startInitialisationAsync() {
        _loadingState.postValue(LoadingState.Loading)

        // Both jobs are started here, before the coroutine, so they run concurrently. app!!
        // requires that startInit has already stored the application.
        val initUserInfoJob = LoginManager.initUserInfoAsync(app!!)
        val appConfigsInitJob = AppConfigs.initAppConfigsAsync()

        coroutineScope.launch {
            try {
                // awaitAll throws as soon as either job fails, so the login request only runs
                // after both succeed.
                listOf(initUserInfoJob, appConfigsInitJob).awaitAll()
                // ready for main screen. Make Login request now
                LoginManager.requestLoginUserInfoAsync().await()

                ContactKeyManager().logDeviceId()
                loadCompleted()
            } catch (e: java.lang.Exception) {
                Log.e(TAG, "Init Failed: ${e.message}")
                _loadingState.postValue(LoadingState.Error)
            }
        }
    }

    val loadingState: LiveData<LoadingState>
        get() = _loadingState


    override fun onCleared() {
        super.onCleared()
        coroutineScope.cancel()
    }

    fun retry() {
        startInitialisationAsync()
    }

    fun startInit(application: Application) {
        // Only the first call stores the application and starts loading; later calls do nothing.
        if (app == null) {
            app = application
            startInitialisationAsync()
        }
    }

}
