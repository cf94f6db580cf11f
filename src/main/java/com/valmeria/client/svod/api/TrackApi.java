package com.valmeria.client.svod.api;

import com.valmeria.client.svod.model.Track;
import com.valmeria.client.svod.model.VideoLinks;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Tracks API requests
 */
public interface TrackApi {

    /** Запрос данных о треке по его идентификатору */
    @GET("v1/tracks/{track-id}")
    Call<Track> getTrack(@Path("track-id") String trackId, @Header("Accept-Language") String acceptLanguage, @Header("FE-Version") String feVersion);

    /** Запрос ссылки на трек */
    @GET("v1/tracks/{track-id}/video-links")
    Call<VideoLinks> getContentTrackLinks(@Path("track-id") String trackId,
                                          @Header("Accept-Language") String acceptLanguage,
                                          @Query("hevc-compatible") Boolean hevc,
                                          @Query("casting") Boolean casting,
                                          @Query("screen-resolution") String screenResolution,
                                          @Query("bandwidth-limited") Boolean bandwidthLimited,
                                          @Header("FE-Version") String feVersion);
}
