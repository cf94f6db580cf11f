package com.valmeria.fenberen.common.login

import com.valmeria.client.svod.model.UserInfo

/**
 * Wraps a user that may be null. hasAccount requires a non-empty email, and hasSubscription
 * requires a plan other than "NONE".
 */
data class UserInfoState(val userInfo: UserInfo?) {
    val hasAccount: Boolean = !userInfo?.email.isNullOrEmpty()

    val hasSubscription: Boolean =
        userInfo?.subscription != null && userInfo.subscription.plan != "NONE"

}
