/*
 * Drives the communication preferences screen: a choice is stored and posted to the marketing API
 * on an IO coroutine, and success navigates according to destination. Loading state goes from Done
 * to Loading, then to Error on any failure; reloadData resends the last choice. The coroutine
 * scope lives as long as the view model and is cancelled in onCleared.
 */
package com.fenberen.handheld.fragment.communication

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valmeria.fenberen.common.api.LoginService
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.component.NavigationCommand
import com.valmeria.fenberen.common.device.DeviceInfo
import com.valmeria.fenberen.common.exception.HttpResponseException
import com.valmeria.fenberen.common.fragment.LoadingInterface
import com.valmeria.fenberen.common.fragment.NavigationModel
import com.valmeria.fenberen.common.login.RefreshTokenStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class CommunicationViewModel: NavigationModel(), LoadingInterface {
    companion object {
        const val TAG = "CommunicationModel"
    }

    /**
     * Holds the last choice made; it stays false until setChoice runs, so a reload before any
     * choice sends an opt-out.
     */
    private var optIn = false

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    override val loadingState: LiveData<LoadingInterface.LoadingState>
        get() = _loadingState
    private val _loadingState = MutableLiveData<LoadingInterface.LoadingState>(LoadingInterface.LoadingState.Done)

    var destination: Destination = Destination.SUBSCRIPTION

    private fun navigate() {
        // BACK matches neither named branch and falls to else, going back instead of taking an
        // action.
        when (destination) {
            Destination.SUBSCRIPTION -> navigate(CommunicationFragmentDirections.actionCommunicationToSubscription())
            Destination.MAIN ->  navigate(CommunicationFragmentDirections.actionCommunicationToMain())
            else -> navigate(NavigationCommand.Back)
        }
    }

    private fun send() {
        // Uses postValue because the state is also updated from the IO coroutine below.
        _loadingState.postValue(LoadingInterface.LoadingState.Loading)
        coroutineScope.launch {
            try {
                val response = with(LoginService) {
                    marketingApi.communicationPreferences(
                            sessionId = RefreshTokenStorage.sessionId,
                            deviceId = DeviceInfo.id,
                            clientId = VideoService.clientId,
                            optIn = optIn,
                            languageCode = languageCode,
                            null
                    ).execute()
                }
                if (response.isSuccessful) {
                    navigate()
                } else {
                    // Responses that are not successful are turned into an exception so they share
                    // the catch path with network errors.
                    throw HttpResponseException(response)
                }
            } catch (ex: Exception) {
                Log.e(TAG, "Error sending opt-in:", ex)
                _loadingState.postValue(LoadingInterface.LoadingState.Error)
            }
        }
    }

    fun navigateToContactUs() {
        navigate(CommunicationFragmentDirections.actionCommunicationToContactus())
    }

    override fun onCleared() {
        super.onCleared()
        // Drops any request still in flight once the view model is cleared.
        coroutineScope.cancel()
    }

    override fun reloadData() {
        // Retry entry point that resends the stored choice unchanged.
        send()
    }

    fun setChoice(optIn: Boolean) {
        this.optIn = optIn
        send()
    }
}
