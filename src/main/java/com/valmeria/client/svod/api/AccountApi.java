package com.valmeria.client.svod.api;

import com.valmeria.client.svod.model.Account;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * Account API requests
 */
public interface AccountApi {
    /** Запрос информации об аккаунте  */
    @GET("v1/account/info")
    Call<Account> getAccountInfo(@Header("Accept-Language") String acceptLanguage, @Header("FE-Version") String feVersion);
}
