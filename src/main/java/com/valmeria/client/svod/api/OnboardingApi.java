package com.valmeria.client.svod.api;

import com.valmeria.client.svod.model.Flow;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * Onboarding API requests
 */
public interface OnboardingApi {

    /** Запрос шагов onboarding-флоу  */
    @GET("v1/onboarding")
    public Call<Flow> getOnboardingFlow(@Header("Accept-Language") String lang, @Header("FE-Version") String feVersion);

}
