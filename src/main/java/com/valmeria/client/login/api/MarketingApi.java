/*
 * Declares the Retrofit request that posts a user's communication opt-in choice and returns the
 * resulting UserInfo.
 */
package com.valmeria.client.login.api;

import com.valmeria.client.login.model.UserInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MarketingApi {

    /**
     * isOptIn is a boxed Boolean, so it is sent as "true" or "false". If it is null, Retrofit
     * leaves the field out, as it does for every other null.
     */
    @POST("marketing/communicationPreferences")
    @FormUrlEncoded
    Call<UserInfo> communicationPreferences(@Field("sessionId") String sessionId,
                                            @Field("deviceId") String deviceId,
                                            @Field("clientId") String clientId,
                                            @Field("isOptIn") Boolean isOptIn,
                                            @Field("languageTag") String languageTag,
                                            @Field("utmStingrayId") String utmStingrayId);


}
