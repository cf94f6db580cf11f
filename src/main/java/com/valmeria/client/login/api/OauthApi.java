/*
 * Declares the Retrofit requests for an authorization-code exchange. issueCode asks for a code
 * bound to a session and redirect URI, token trades that code or a refresh token for tokens, and
 * userInfo reads the profile behind a token.
 */
package com.valmeria.client.login.api;

import com.valmeria.client.login.model.OauthCreateCodeResponse;
import com.valmeria.client.login.model.OauthUserInfo;
import com.valmeria.client.login.model.TokenResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OauthApi {

    @POST("oauth/issueCode")
    @FormUrlEncoded
    Call<OauthCreateCodeResponse> issueCode(@Field("sessionId") String sessionId,
                                            @Field("clientId") String clientId,
                                            @Field("deviceId") String deviceId,
                                            @Field("redirectUri") String redirectUri);

    /**
     * The token is sent as a query parameter, so it appears in the request URL.
     */
    @GET("oauth/userInfo")
    Call<OauthUserInfo> userInfo(@Query("token") String token,
                                 @Query("clientId") String clientId,
                                 @Query("languageTag") String languageTag);

    /**
     * The form field names use OAuth 2.0 snake_case. Retrofit omits null fields, so a caller
     * passes null for whichever of code or refresh_token the chosen grant type does not use.
     */
    @POST("oauth/token")
    @FormUrlEncoded
    Call<TokenResponse> token(@Field("grant_type") String grantType,
                              @Field("code") String code,
                              @Field("redirect_uri") String redirectUri,
                              @Field("client_id") String clientId,
                              @Field("refresh_token") String refreshToken);

}
