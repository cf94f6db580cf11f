/*
 * Declares form-encoded Retrofit POSTs that change a session's subscription state, and every one
 * returns the updated UserInfo. The three link methods send a session plus one credential (a
 * secure token, an SSO token or a watermark) together with operator, client, device and language.
 * linkIdentityToAccount works from two sessions instead. startGracePeriod sends no credential at
 * all.
 */
package com.valmeria.client.login.api;

import com.valmeria.client.login.model.UserInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SubscriptionApi {

    /**
     * linkSecureToken and linkSSO declare the same six fields in the same order and differ only in
     * the endpoint path.
     */
    @POST("subscription/linkSecureToken")
    @FormUrlEncoded
    Call<UserInfo> linkSecureToken(@Field("sessionId") String sessionId,
                                   @Field("token") String token, @Field("operatorId") String operatorId,
                                   @Field("clientId") String clientId, @Field("deviceId") String deviceId,
                                   @Field("languageTag") String languageTag);

    @POST("subscription/linkSSO")
    @FormUrlEncoded
    Call<UserInfo> linkSSO(@Field("sessionId") String sessionId,
                                   @Field("token") String token, @Field("operatorId") String operatorId,
                                   @Field("clientId") String clientId, @Field("deviceId") String deviceId,
                                   @Field("languageTag") String languageTag);


    @POST("subscription/linkWatermark")
    @FormUrlEncoded
    Call<UserInfo> linkWatermark(@Field("sessionId") String sessionId, @Field("watermark") String watermark,
                                 @Field("operatorId") String operatorId, @Field("clientId") String clientId,
                                 @Field("deviceId") String deviceId, @Field("languageTag") String languageTag);

    /**
     * Takes the current sessionId plus oldSessionId, and sends no operator or device.
     */
    @POST("subscription/linkIdentityToAccount")
    @FormUrlEncoded
    Call<UserInfo> linkIdentityToAccount(@Field("sessionId") String sessionId,
                                  @Field("oldSessionId") String oldSessionId, @Field("clientId") String clientId,
                                  @Field("languageTag") String languageTag);

    /**
     * Sends only the session, operator, device, client and language, with no token or watermark.
     */
    @POST("subscription/startGracePeriod")
    @FormUrlEncoded
    Call<UserInfo> startGracePeriod(@Field("sessionId") String sessionId,
                                    @Field("operatorId") String operatorId, @Field("deviceId") String deviceId,
                                    @Field("clientId") String clientId, @Field("languageTag") String languageTag);

}
