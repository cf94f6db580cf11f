/*
 * Declares the Retrofit request that fetches one client record by its id.
 */
package com.valmeria.client.login.api;

import com.valmeria.client.login.model.ClientResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ClientApi {

    /**
     * clientId fills the path segment, so a null value makes Retrofit throw while building the
     * request.
     */
    @GET("client/{clientId}")
    Call<ClientResponse> getClient(@Path("clientId") String clientId);

}
