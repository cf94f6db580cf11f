/*
 * Declares argument-free Retrofit probes for server info, status and health; each returned Call
 * must be executed or enqueued to send anything.
 */
package com.valmeria.client.login.api;

import com.valmeria.client.login.model.GetInfoResponse;
import com.valmeria.client.login.model.OperationStatusResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RootApi {

    @GET("getServerInfo")
    Call<GetInfoResponse> getServerInfo();

    @GET("status")
    Call<OperationStatusResponse> getStatus();

    /**
     * Call<Void> gives the caller only the status and headers.
     */
    @GET("healthCheck")
    Call<Void> getHealthCheck();

}
