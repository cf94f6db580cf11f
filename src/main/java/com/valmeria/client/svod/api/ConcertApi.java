package com.valmeria.client.svod.api;

import com.valmeria.client.svod.model.Video;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * Concert API requests
 */
public interface ConcertApi {
    /** Запрос данных о концерте  */
    @GET("v1/concerts/{concert-id}")
    Call<Video> getConcert(@Path("concert-id") String concertId, @Header("Accept-Language") String acceptLanguage, @Header("FE-Version") String feVersion);
}
