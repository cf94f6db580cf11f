package com.valmeria.client.svod.api;

import com.valmeria.client.svod.model.Item;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * User page API requests
 */
public interface UserPageApi {

    /** Запрос данных о избранном пользователя  */
    @GET("v1/browse-pages/favorite")
    Call<Item> getFavoritePage(@Header("Accept-Language") String lang, @Header("FE-Version") String feVersion);

    /** Запрос данных об истории просмотров пользователя */
    @GET("v1/browse-pages/history")
    Call<Item> getHistoryPage(@Header("Accept-Language") String lang, @Header("FE-Version") String feVersion);

    /** Запрос данных о всех плейлистах пользователя */
    @GET("v1/browse-pages/my_playlist")
    Call<Item> getMyPlaylistPage(@Header("Accept-Language") String lang, @Header("FE-Version") String feVersion);

    /** Запрос данных о всех услугах пользователя */
    @GET("v1/browse-pages/my_service")
    Call<Item> getMyServicePage(@Header("Accept-Language") String lang, @Header("FE-Version") String feVersion);
}
