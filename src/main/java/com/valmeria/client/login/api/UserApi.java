/*
 * Declares Retrofit requests for account operations: logins by several credential types, account
 * creation, password reset, captcha checks, session lookup, logout and QR-code authentication.
 * Every login and create call returns LoginResponse, and session reads return UserInfo. The
 * password, logout and QR calls use Call<Void>, so callers see only the status. captchaKey is
 * always a query parameter, so it travels in the URL even on form POSTs. Retrofit omits null
 * values, which is how optional values such as campaignId are left out.
 */
package com.valmeria.client.login.api;

import com.valmeria.client.login.model.EmailExistsResponse;
import com.valmeria.client.login.model.LoginResponse;
import com.valmeria.client.login.model.UserInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserApi {

    /**
     * Unlike linkSSO in SubscriptionApi, this takes no sessionId, so it needs no existing session,
     * and it answers with LoginResponse instead of UserInfo.
     */
    @POST("user/ssoLogin")
    @FormUrlEncoded
    Call<LoginResponse> ssoLogin(@Field("token") String token,
                                 @Field("operatorId") String operatorId,
                                 @Field("clientId") String clientId,
                                 @Field("deviceId") String deviceId,
                                 @Field("languageTag") String languageTag);

    /**
     * Email and password go in the form body while captchaKey is appended to the URL. A null
     * captchaKey is simply left out.
     */
    @POST("user/userpassLogin")
    @FormUrlEncoded
    Call<LoginResponse> userpassLogin(@Field("email") String email,
                                      @Field("password") String password,
                                      @Field("languageTag") String languageTag,
                                      @Field("clientId") String clientId,
                                      @Query("captchaKey") String captchaKey,
                                      @Field("deviceId") String deviceId);

    /**
     * This is a GET, so the email is placed in the URL query string beside captchaKey and
     * clientId.
     */
    @GET("user/emailExists")
    Call<EmailExistsResponse> emailExists(@Query("email") String email,
                                          @Query("captchaKey") String captchaKey,
                                          @Query("clientId") String clientId);

    /**
     * Takes the same fields as userpassLogin plus campaignId and utmParameters. utmParameters is
     * one string, so the caller must encode any structure before the call.
     */
    @POST("user/userpassCreate")
    @FormUrlEncoded
    Call<LoginResponse> userpassCreate(@Field("email") String email,
                                       @Field("password") String password,
                                       @Field("languageTag") String languageTag,
                                       @Field("clientId") String clientId,
                                       @Query("captchaKey") String captchaKey,
                                       @Field("deviceId") String deviceId,
                                       @Field("campaignId") String campaignId,
                                       @Field("utmParameters") String utmParameters);

    /**
     * Reads the account behind sessionId through query parameters. It returns the same UserInfo
     * type as the subscription and agreement calls.
     */
    @GET("user/get")
    Call<UserInfo> get(@Query("sessionId") String sessionId,
                       @Query("languageTag") String languageTag,
                       @Query("clientId") String clientId);

    /**
     * Shares its parameter layout with googleLogin: a provider token, language, client, a
     * password-setting URI, captchaKey in the URL, then device, campaignId and utmParameters.
     */
    @POST("user/facebookLogin")
    @FormUrlEncoded
    Call<LoginResponse> facebookLogin(@Field("facebookAccessToken") String facebookAccessToken,
                                      @Field("languageTag") String languageTag,
                                      @Field("clientId") String clientId,
                                      @Field("setFacebookPasswordUri") String setFacebookPasswordUri,
                                      @Query("captchaKey") String captchaKey,
                                      @Field("deviceId") String deviceId,
                                      @Field("campaignId") String campaignId,
                                      @Field("utmParameters") String utmParameters);

    /**
     * With Call<Void>, the outcome of checking encryptedToken is read only from the HTTP status,
     * for example response.isSuccessful().
     */
    @GET("user/validateForgotPasswordToken")
    Call<Void> validateForgotPasswordToken(@Query("encryptedToken") String encryptedToken);

    /**
     * resetPasswordUrl is posted as a form field and captchaKey goes in the query string. The
     * reply reuses EmailExistsResponse.
     */
    @POST("user/forgotPassword")
    @FormUrlEncoded
    Call<EmailExistsResponse> forgotPassword(@Field("email") String email,
                                             @Field("clientId") String clientId,
                                             @Field("resetPasswordUrl") String resetPasswordUrl,
                                             @Query("captchaKey") String captchaKey,
                                             @Field("languageTag") String languageTag);

    /**
     * createPassword and setPassword post the same four fields in a different parameter order.
     * Each value is sent under its own name, so the order does not change what the server
     * receives.
     */
    @POST("user/createPassword")
    @FormUrlEncoded
    Call<Void> createPassword(@Field("encryptedToken") String encryptedToken,
                              @Field("password") String password,
                              @Field("languageTag") String languageTag,
                              @Field("clientId") String clientId);

    @POST("user/setPassword")
    @FormUrlEncoded
    Call<Void> setPassword(@Field("encryptedToken") String encryptedToken,
                              @Field("clientId") String clientId,
                              @Field("password") String password,
                              @Field("languageTag") String languageTag);

    /**
     * Mirrors facebookLogin, with a Google ID token and setGooglePasswordUri in place of the
     * Facebook values.
     */
    @POST("user/googleLogin")
    @FormUrlEncoded
    Call<LoginResponse> googleLogin(@Field("googleIdToken") String googleIdToken,
                                    @Field("languageTag") String languageTag,
                                    @Field("clientId") String clientId,
                                    @Field("setGooglePasswordUri") String setGooglePasswordUri,
                                    @Query("captchaKey") String captchaKey,
                                    @Field("deviceId") String deviceId,
                                    @Field("campaignId") String campaignId,
                                    @Field("utmParameters") String utmParameters);

    /**
     * Sends no credential beyond deviceId; clientId and languageTag complete the form body.
     */
    @POST("user/userDeviceLogin")
    @FormUrlEncoded
    Call<LoginResponse> userDeviceLogin(@Field("clientId") String clientId,
                                     @Field("languageTag") String languageTag,
                                     @Field("deviceId") String deviceId);

    /**
     * The receipt is posted as one form string, so a large receipt grows the body, not the URL.
     */
    @POST("user/iOSReceiptLogin")
    @FormUrlEncoded
    Call<LoginResponse> iOSReceiptLogin(@Field("iOSReceipt") String iOSReceipt,
                                        @Field("languageTag") String languageTag,
                                        @Field("clientId") String clientId,
                                        @Field("deviceId") String deviceId,
                                        @Field("campaignId") String campaignId,
                                        @Field("utmParameters") String utmParameters);


    /**
     * email, userId, startDate and endDate are plain strings, so the caller decides the date
     * format. The campaign and utm fields match the other create-style calls.
     */
    @POST("user/recordedBooksLogin")
    @FormUrlEncoded
    Call<LoginResponse> recordedBooksLogin(@Field("email") String email,
                                           @Field("userId") String userId,
                                           @Field("startDate") String startDate,
                                           @Field("endDate") String endDate,
                                           @Field("languageTag") String languageTag,
                                           @Field("clientId") String clientId,
                                           @Field("deviceId") String deviceId,
                                           @Field("campaignId") String campaignId,
                                           @Field("utmParameters") String utmParameters);

    /**
     * Names an endpoint by classPath, methodPath and requestMethod, and expects a bare boolean in
     * the reply.
     */
    @GET("user/captchaRequired")
    Call<Boolean> captchaRequired(@Query("clientId") String clientId,
                                  @Query("classPath") String classPath,
                                  @Query("methodPath") String methodPath,
                                  @Query("requestMethod") String requestMethod);

    /**
     * Posts the session, device and client ids, and only the HTTP status comes back.
     */
    @POST("user/logout")
    @FormUrlEncoded
    Call<Void> logout(@Field("sessionId") String sessionId,
                      @Field("deviceId") String deviceId,
                      @Field("clientId") String clientId);

    /**
     * Posts qrCode with loginIdentityId. Like logout it returns no body, so success is judged from
     * the status alone.
     */
    @POST("user/authenticateWithQrCode")
    @FormUrlEncoded
    Call<Void> authenticateWithQrCode(@Field("qrCode") String qrCode,
                                   @Field("loginIdentityId") String loginIdentityId,
                                   @Field("languageTag") String languageTag,
                                   @Field("clientId") String clientId);

}
