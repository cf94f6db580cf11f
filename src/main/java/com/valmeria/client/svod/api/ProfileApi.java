package com.valmeria.client.svod.api;

import com.valmeria.client.svod.model.Favorite;
import com.valmeria.client.svod.model.PersonCode;
import com.valmeria.client.svod.model.UserInfo;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * User profile API requests
 */
public interface ProfileApi {

    /** Запрос персонального кода */
    @GET("v1/profile/person-code")
    @Deprecated
    Call<PersonCode> getPersonCode(@Header("Accept-Language") String acceptLanguage, @Header("FE-Version") String feVersion);

    /**
     * Запрос текущей позиции просмотра для списка контенов
     * @param ids идентификаторы контена
     */
    @GET("v1/profile/play-positions")
    Call<Map<String, Integer>> getPlayPositions(@Header("Accept-Language") String acceptLanguage,
                                               @Query("asset-ids") List<Long> ids,
                                               @Header("FE-Version") String feVersion);

    /** Запрос информации о пользователе */
    @GET("v1/profile/user-info")
    Call<UserInfo> getUserInfo(@Header("Accept-Language") String acceptLanguage, @Header("FE-Version") String feVersion);

    /** Добавление контента в избранное */
    @POST("v1/profile/favorites")
    @Headers("Content-Type:application/json")
    Call<Void> addContentToFavorites(@Header("Accept-Language") String acceptLanguage, @Body Favorite favorite, @Header("FE-Version") String feVersion);

    /** Удаление контента из избранного */
    @DELETE("v1/profile/favorites/{content-id}")
    Call<Void> removeContentFromFavorites(@Path("content-id") String contentId, @Header("Accept-Language") String acceptLanguage, @Header("FE-Version") String feVersion);

    /** Очистка истории просмотров */
    @DELETE("v1/profile/history")
    Call<Void> clearHistory(@Header("Accept-Language") String acceptLanguage, @Header("FE-Version") String feVersion);

    /** Очистка избранного */
    @DELETE("v1/profile/favorites")
    Call<Void> clearFavorites(@Header("Accept-Language") String acceptLanguage, @Header("FE-Version") String feVersion);
}
