/*
 * Declares the Retrofit request for one form-encoded POST that approves agreements for a session
 * and parses the reply as UserInfo.
 */
package com.valmeria.client.login.api;

import com.valmeria.client.login.model.UserInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AgreementsApi {

    /**
     * The three arguments are sent as named fields in the request body.
     */
    @POST("agreements/approve")
    @FormUrlEncoded
    Call<UserInfo> approve(@Field("sessionId") String sessionId,
                           @Field("languageTag") String languageTag,
                           @Field("clientId") String clientId);

}
