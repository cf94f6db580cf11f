package com.fenberen.handheld.fragment.communication

import com.valmeria.client.login.api.MarketingApi
import com.valmeria.client.login.model.UserInfo
import retrofit2.Call

/**
 * CommunicationViewModel names its arguments to communicationPreferences, which Kotlin allows only
 * on a Kotlin function: such a call comes here and goes on to the Java interface's method.
 */
fun MarketingApi.communicationPreferences(sessionId: String?, deviceId: String?, clientId: String?,
                                          optIn: Boolean?, languageCode: String?, utmStingrayId: String?): Call<UserInfo> =
    communicationPreferences(sessionId, deviceId, clientId, optIn, languageCode, utmStingrayId)
