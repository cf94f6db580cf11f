package com.valmeria.client.svod.api;

import com.valmeria.client.svod.model.Item;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * User playlist page API requests
 */
public interface UserPlaylistPageApi {

    /**
     * Данные об условной странице плейлиста пользователя
     */
    @GET("v1/user-playlist-pages/{user-playlist-id}")
    Call<Item> getUserPlaylistPage(@Path("user-playlist-id") UUID playlistId, @Header("Accept-Language") String acceptLanguage, @Header("FE-Version") String feVersion);

    /**
     * Данные о секции условной страницы плейлиста пользователя
     */
    @GET("v1/user-playlist-pages/{user-playlist-id}/sections/{section-id}")
    Call<Item> getUserPlaylistPageSection(@Path("user-playlist-id") UUID playlistId, @Path("section-id") String sectionId, @Header("Accept-Language") String acceptLanguage, @Header("FE-Version") String feVersion);

}
