/*
 * Publishes the current user as LiveData of UserInfoState, starting in the loading state.
 * postValue lets LoginManager's background coroutines update it. setUserInfo also forwards the
 * tracking id and email to TrackingIdManager once initTracking has run.
 */
package com.valmeria.fenberen.common.login

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valmeria.client.svod.model.UserInfo
import com.valmeria.fenberen.common.tracking.TrackingIdManager

object UserInfoManager {

    private const val TAG = "UserInfoManager"

    private var currentUserInfo: UserInfo? = null

    private lateinit var trackingManager: TrackingIdManager

    /**
     * A state with no user stands for loading. setLoading compares by data-class equality, so any
     * UserInfoState(null) counts as loading.
     */
    private val loadingState: UserInfoState = UserInfoState(null)
    private val userInfoState: MutableLiveData<UserInfoState> = MutableLiveData(loadingState)

    val userInfo: LiveData<UserInfoState>
        get() = userInfoState

    fun initTracking(context: Context) {
        trackingManager = TrackingIdManager(context)
    }

    @Synchronized
    fun setLoading() {
        if (userInfoState.value != loadingState) {
            userInfoState.postValue(loadingState)
        }
    }

    @Synchronized
    fun setUserInfo(info: UserInfo) {
        // If initTracking has not run yet, tracking is skipped with a log entry, but the user is
        // still published.
        if (this::trackingManager.isInitialized) {
            trackingManager.updateTrackingId(info.uniqueUserTrackingId, info.email)
        } else {
            Log.e(TAG, "trackingManager has not been initialized")
        }
        currentUserInfo = info
        userInfoState.postValue(UserInfoState(info))
    }

}
