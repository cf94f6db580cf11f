package com.valmeria.client.svod.api;

import com.valmeria.client.svod.model.ContentUserData;
import com.valmeria.client.svod.model.CurrentPosition;
import com.valmeria.client.svod.model.VideoLinks;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Content API requests
 */
public interface ContentApi {

    /** Get video URLs of content */
    @GET("v1/content/{content-id}/video-links")
    Call<VideoLinks> getContentVideoLinks(@Path("content-id") String contentId, @Header("Accept-Language") String acceptLanguage,
                                          @Query("hevc-compatible") Boolean hevc, @Query("casting") Boolean casting,
                                          @Query("screen-resolution") String screenResolution,
                                          @Query("bandwidth-limited") Boolean bandwidthLimited,
                                          @Header("FE-Version") String feVersion);

    /** Get URLs of content tracks */
    @GET("v1/content/{content-id}/track-links")
    Call<List<VideoLinks>> getTrackLinksByContentId(@Path("content-id") String contentId,
                                                    @Header("Accept-Language") String acceptLanguage,
                                                    @Query("hevc-compatible") Boolean hevc,
                                                    @Query("casting") Boolean casting,
                                                    @Query("screen-resolution") String screenResolution,
                                                    @Query("bandwidth-limited") Boolean bandwidthLimited,
                                                    @Header("FE-Version") String feVersion,
                                                    @Query("limit") Integer limit,
                                                    @Query("offset") Integer offset);

    /**
     * Сохранение текущей позиции просмотра контента
     */
    @POST("v1/content/{content-id}/current-position")
    @Headers("Content-Type:application/json")
    Call<Void> setCurrentPosition(@Path("content-id") String contentId, @Header("Accept-Language") String acceptLanguage,
                                  @Body CurrentPosition position, @Header("FE-Version") String feVersion);

    /** Запрос пользовательских данных о контенте */
    @GET("v1/content/{content-id}/user-data")
    Call<ContentUserData> getContentUserData(@Path("content-id") String contentId, @Header("Accept-Language") String acceptLanguage, @Header("FE-Version") String feVersion);
}
