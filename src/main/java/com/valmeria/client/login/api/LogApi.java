/*
 * Declares Retrofit requests that send navigation log events and ask the server to flush its logs.
 */
package com.valmeria.client.login.api;

import com.valmeria.client.login.model.LogResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface LogApi {

    /**
     * Used with a session: all events travel together in one string field, not as a list.
     */
    @POST("log/navigationEvent")
    @FormUrlEncoded
    Call<LogResponse> logNavigationEvent(@Field("sessionId") String sessionId,
                                         @Field("languageTag") String languageTag,
                                         @Field("logNavigationEvents") String logNavigationEvents);

    /**
     * Sends the same payload without sessionId, for events logged before a session exists.
     */
    @POST("log/navigationEventWithoutSession")
    @FormUrlEncoded
    Call<LogResponse> logNavigationEventBeforeSession(@Field("languageTag") String languageTag,
                                                      @Field("logNavigationEvents") String logNavigationEvents);

    @GET("log/flush")
    Call<LogResponse> flushLogs();

}
