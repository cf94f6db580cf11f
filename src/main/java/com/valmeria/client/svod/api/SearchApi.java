package com.valmeria.client.svod.api;

import com.valmeria.client.svod.model.Item;
import com.valmeria.client.svod.model.ResultFormat;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Search API requests
 */
public interface SearchApi {

    /** Запрос данных о результате поиска контента  */
    @GET("v1/content-search")
    Call<Item> getContentSearch(@Query("text") String text, @Header("Accept-Language") String acceptLanguage, @Query("category-id") String categoryId, @Query("limit") Integer limit,
                                @Query("offset") Integer offset, @Query("result-format") ResultFormat resultFormat, @Header("FE-Version") String feVersion);
}
