package com.valmeria.client.svod.api;

import com.valmeria.client.svod.model.Item;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Content page API requests
 */
public interface ContentPageApi {

    /** Запрос данных о странице контента  */
    @GET("v1/content-pages/{content-id}")
    Call<Item> getContentPage(@Path("content-id") String contentId, @Header("Accept-Language") String acceptLanguage, @Header("FE-Version") String feVersion);

    /** Запрос данных о секции страницы контента  */
    @GET("v1/content-pages/{content-id}/sections/{section-id}")
    Call<Item> getContentPageSection(@Path("content-id") String contentId,
                                     @Path("section-id") String sectionId,
                                     @Header("Accept-Language") String acceptLanguage,
                                     @Query("limit") Integer limit, @Query("offset") Integer offset,
                                     @Header("FE-Version") String feVersion);

}
