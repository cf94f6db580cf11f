package com.valmeria.client.svod.api;

import com.valmeria.client.svod.model.PlayLog;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * API для логирования действий пользователя
 */
public interface LogApi {

    /**
     * Фиксация действий пользователя
     */
    @POST("v1/commands/log")
    @Headers("Content-Type:application/json")
    Call<Void> logPlayAction(@Header("Accept-Language") String acceptLanguage,
                             @Body PlayLog playLogAction,
                             @Query("device-id") String deviceId,
                             @Header("FE-Version") String feVersion);
}
