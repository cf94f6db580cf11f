/*
 * Declares the Retrofit request for a single GET that fetches the feature list for a client.
 */
package com.valmeria.client.login.api;

import com.valmeria.client.login.model.FeatureListResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AppFeaturesApi {

    /**
     * Every argument becomes a URL query parameter. Each supportedFeatures element is sent as its
     * own repeated supportedFeatures parameter, and Retrofit leaves out any null value.
     */
    @GET("appFeatures/features")
    Call<FeatureListResponse> features(@Query("clientId") String clientId,
                                       @Query("feVersion") String feVersion,
                                       @Query("supportedFeatures") List<String> supportedFeatures,
                                       @Query("sessionId") String sessionId,
                                       @Query("operatorId") String operatorId,
                                       @Query("languageTag") String languageTag);

}
