/*
 * Declares Retrofit requests that list operators, optionally narrowed by filter and name, and
 * fetch one operator by id.
 */
package com.valmeria.client.login.api;

import com.valmeria.client.login.model.GetOperatorResponse;
import com.valmeria.client.login.model.OperatorList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OperatorApi {

    /**
     * filter and name are plain query strings, and a null value leaves that parameter out of the
     * URL.
     */
    @GET("operator")
    Call<OperatorList> getOperatorList(@Query("languageTag") String languageTag,
                                       @Query("clientId") String clientId,
                                       @Query("filter") String filter,
                                       @Query("name") String name);

    /**
     * id fills the path segment and must not be null. Language and client go in the query string.
     */
    @GET("operator/{id}")
    Call<GetOperatorResponse> getOperator(@Path("id") String id,
                                          @Query("languageTag") String languageTag,
                                          @Query("clientId") String clientId);

}
