/*
 * Contract for reloadable data exposing a Loading, Done or Error state as LiveData.
 */
package com.valmeria.fenberen.common.fragment

import androidx.lifecycle.LiveData

interface LoadingInterface {

    fun reloadData()

    enum class LoadingState {
        Loading,
        Done,
        Error
    }

    val loadingState: LiveData<LoadingState>
}
