package com.valmeria.client.login.api

import com.valmeria.client.login.model.UserInfo

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

// In Kotlin, so that CommunicationViewModel's call can name its arguments.
interface MarketingApi {

    /**
     * isOptIn is sent as the text "true" or "false". Passing null drops the field entirely rather
     * than sending false.
     */
    @POST("marketing/communicationPreferences")
    @FormUrlEncoded
    fun communicationPreferences(@Field("sessionId") sessionId: String?,
                                 @Field("deviceId") deviceId: String?,
                                 @Field("clientId") clientId: String?,
                                 @Field("isOptIn") optIn: Boolean?,
                                 @Field("languageTag") languageCode: String?,
                                 @Field("utmStingrayId") utmStingrayId: String?): Call<UserInfo>


}
