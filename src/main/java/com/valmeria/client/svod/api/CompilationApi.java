package com.valmeria.client.svod.api;

import com.valmeria.client.svod.model.VideoLinks;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Compilation API requests
 */
public interface CompilationApi {

    /**
     * Запрос ссылок на все треки видео-сборника
     */
    @GET("v1/compilation/{content-id}/track-links")
    Call<List<VideoLinks>> getCompilationsTrackLinks(@Path("content-id") String contentId,
                                                     @Header("Accept-Language") String acceptLanguage,
                                                     @Query("hevc-compatible") Boolean hevc,
                                                     @Query("casting") Boolean casting,
                                                     @Query("screen-resolution") String screenResolution,
                                                     @Query("bandwidth-limited") Boolean bandwidthLimited,
                                                     @Header("FE-Version") String feVersion,
                                                     @Query("limit") Integer limit,
                                                     @Query("offset") Integer offset);
}
