package com.valmeria.client.svod.api;

import com.valmeria.client.svod.model.AppConfigs;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * Client App API requests
 */
public interface ClientAppApi {

    /** Запрос конфигурации */
    @GET("v1/app-configs")
    Call<AppConfigs> getClientAppConfig(@Header("Accept-Language") String acceptLanguage, @Header("FE-Version") String feVersion);
}
