package com.valmeria.client.svod.api;

import com.valmeria.client.svod.model.SubscriptionOffers;
import com.valmeria.client.svod.model.SubscriptionStoreInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Subscription API requests
 */
public interface SubscriptionApi {
    /**
     * Запрос предложений по подписке
     */
    @GET("v1/subscription/offers")
    Call<SubscriptionOffers> getSubscriptionOffers(@Header("Accept-Language") String acceptLanguage, @Query("list-all") Boolean listAll, @Header("FE-Version") String feVersion);

    /**
     * Создание подписки
     */
    @POST("v1/subscription")
    @Headers("Content-Type:application/json")
    Call<Void> addSubscription(@Header("Accept-Language") String acceptLanguage, @Body SubscriptionStoreInfo subscriptionStoreInfo, @Header("FE-Version") String feVersion);
}
