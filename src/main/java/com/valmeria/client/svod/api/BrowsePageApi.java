package com.valmeria.client.svod.api;

import com.valmeria.client.svod.model.Item;
import com.valmeria.client.svod.model.SortField;
import com.valmeria.client.svod.model.SortOrder;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Browse page API requests
 */
public interface BrowsePageApi {

    /** Запрос данных о главной странице  */
    @GET("v1/browse-pages/{page-id}")
    Call<Item> getBrowsePage(@Path("page-id") String pageId, @Header("Accept-Language") String lang, @Header("FE-Version") String feVersion);

    /** Запрос данных об одной из секций главной странице  */
    @GET("v1/browse-pages/{page-id}/sections/{section-id}")
    Call<Item> getBrowsePageSection(@Path("page-id") String pageId, @Path("section-id") String sectionId, @Header("Accept-Language") String lang,
                                    @Query("limit") Integer limit, @Query("offset") Integer offset,
                                    @Query("sort-field") SortField sortField, @Query("sort-order") SortOrder sortOrder, @Header("FE-Version") String feVersion);
}
