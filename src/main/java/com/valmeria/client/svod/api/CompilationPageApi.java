package com.valmeria.client.svod.api;

import com.valmeria.client.svod.model.Item;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Compilation page API requests
 */
public interface CompilationPageApi {

    /** Запрос данных о странице видео-сборника  */
    @GET("v1/compilation-pages/{content-id}")
    Call<Item> getCompilationPage(@Path("content-id") String contentId, @Header("Accept-Language") String acceptLanguage, @Header("FE-Version") String feVersion);

    /** Запрос данных о секции страницы видео-сборника  */
    @GET("v1/compilation-pages/{content-id}/sections/{section-id}")
    Call<Item> getCompilationPageSection(@Path("content-id") String contentId,
                                         @Path("section-id") String sectionId,
                                         @Header("Accept-Language") String acceptLanguage,
                                         @Query("limit") Integer limit, @Query("offset") Integer offset,
                                         @Header("FE-Version") String feVersion);

}
