package com.valmeria.client.svod.api;

import com.valmeria.client.svod.model.VideoLinksV2;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * Concert API requests
 */
public interface ConcertV2Api {
    /** Запрос ссылок на видео концерта  */
    @GET("v2/concerts/{concert-id}/video-links")
    Call<VideoLinksV2> getConcertVideoLinks(@Path("concert-id") String concertId, @Header("Accept-Language") String acceptLanguage, @Header("FE-Version") String feVersion);
}
