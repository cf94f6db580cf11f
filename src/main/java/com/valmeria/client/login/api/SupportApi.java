/*
 * Declares Retrofit requests that list contact-us categories and submit a contact-us message.
 */
package com.valmeria.client.login.api;

import com.valmeria.client.login.model.ContactUsCategoryResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SupportApi {

    /**
     * Both values go in the query string, and the reply is parsed into ContactUsCategoryResponse.
     */
    @GET("support/getContactUsCategories")
    Call<ContactUsCategoryResponse> getContactUsCategories(@Query("clientId") String clientId,
                                                           @Query("languageTag") String languageTag);

    /**
     * Sends a form body and returns no parsed reply. Any null field, such as userEmail or
     * sessionId, is left out of the body rather than sent empty.
     */
    @POST("support/contactUs")
    @FormUrlEncoded
    Call<Void> contactUs(@Field("categoryKey") String categoryKey,
                         @Field("userComments") String userComments,
                         @Field("clientId") String clientId,
                         @Field("complementaryInfo") String complementaryInfo,
                         @Field("userEmail") String userEmail,
                         @Field("sessionId") String sessionId);

}
