package com.valmeria.client.svod.api;

import com.valmeria.client.svod.model.VideoLinks;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Live API requests
 */
public interface LiveApi {

    /** Запрос ссылок на прямую трансляцию */
    @GET("v1/live/{content-id}/video-links")
    Call<VideoLinks> getLiveVideoLinks(@Path("content-id") String contentId,
                                       @Header("Accept-Language") String acceptLanguage,
                                       @Query("hevc-compatible") Boolean hevc,
                                       @Query("casting") Boolean casting,
                                       @Query("screen-resolution") String screenResolution,
                                       @Query("bandwidth-limited") Boolean bandwidthLimited,
                                       @Header("FE-Version") String feVersion);
}
