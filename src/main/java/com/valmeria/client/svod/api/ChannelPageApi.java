package com.valmeria.client.svod.api;

import com.valmeria.client.svod.model.Item;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Channel page API requests
 */
public interface ChannelPageApi {

    /**
     * Запрос данных о странице канала
     */
    @GET("v1/channel-page/{channel-id}")
    Call<Item> getChannelPage(@Path("channel-id") String channelId, @Header("Accept-Language") String language, @Header("FE-Version") String feVersion);

    /**
     * Запрос данных о секции страницы канала
     */
    @GET("v1/channel-page/{channel-id}/sections/{section-id}")
    Call<Item> getChannelPageSection(@Path("channel-id") String channelId, @Path("section-id") String sectionId, @Header("Accept-Language") String language,
                                     @Query("limit") Integer limit, @Query("offset") Integer offset,
                                     @Header("FE-Version") String feVersion);
}
