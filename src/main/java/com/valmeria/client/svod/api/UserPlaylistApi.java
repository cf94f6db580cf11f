package com.valmeria.client.svod.api;

import com.valmeria.client.CollectionFormats;
import com.valmeria.client.svod.model.CreateUserPlaylist;
import com.valmeria.client.svod.model.Playlist;
import com.valmeria.client.svod.model.PlaylistUpdate;
import com.valmeria.client.svod.model.Playlists;
import com.valmeria.client.svod.model.TrackIds;
import com.valmeria.client.svod.model.Tracks;
import com.valmeria.client.svod.model.VideoLinks;

import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * User playlist API requests
 */
public interface UserPlaylistApi {

    /** Запрос данных обо всех плейлистах пользователя */
    @GET("v1/user-playlists")
    Call<Playlists> getUserPlaylists(@Header("Accept-Language") String acceptLanguage, @Header("FE-Version") String feVersion);

    /** Запрос данных о конкретном плейлисте пользователя */
    @GET("v1/user-playlists/{user-playlist-id}")
    Call<Playlist> getUserPlaylist(@Path("user-playlist-id") UUID playlistId, @Header("Accept-Language") String acceptLanguage, @Header("FE-Version") String feVersion);

    /** Создание пользовательского плейлиста */
    @POST("v1/user-playlists")
    @Headers("Content-Type:application/json")
    Call<Playlist> createUserPlaylist(@Body CreateUserPlaylist name, @Header("FE-Version") String feVersion);

    /** Добавление идентификаторов треков в пользовательский плейлист */
    @POST("v1/user-playlists/{user-playlist-id}/tracks")
    @Headers("Content-Type:application/json")
    Call<Playlist> addIdsToUserPlaylist(@Path("user-playlist-id") UUID playlistId, @Body TrackIds ids, @Header("FE-Version") String feVersion);

    /** Удаление трека из пользовательского плейлиста */
    @DELETE("v1/user-playlists/{user-playlist-id}/tracks/{track-id}")
    Call<Void> removeTrackFromUserPlaylist(@Path("user-playlist-id") UUID playlistId, @Path("track-id") String id, @Header("FE-Version") String feVersion);

    /**
     * Загрузка информации о треках, по одному или нескольким
     */
    @GET("v1/user-playlists/{user-playlist-id}/tracks")
    Call<Tracks> getTracks(@Path("user-playlist-id") UUID playlistId, @Query("track-ids") CollectionFormats.CSVParams ids, @Header("FE-Version") String feVersion);

	/** Ссылки на треки плейлиста */
	@GET("v1/user-playlists/{user-playlist-id}/track-links")
	Call<List<VideoLinks>> getUserPlaylistTrackLinks(@Path("user-playlist-id") UUID playlistId,
													 @Header("Accept-Language") String acceptLanguage,
													 @Query("hevc-compatible") Boolean hevc,
													 @Query("casting") Boolean casting,
													 @Query("screen-resolution") String screenResolution,
													 @Query("bandwidth-limited") Boolean bandwidthLimited,
													 @Header("FE-Version") String feVersion,
													 @Query("limit") Integer limit,
													 @Query("offset") Integer offset);

    /** Удаление пользовательского плейлиста */
    @DELETE("v1/user-playlists/{user-playlist-id}")
    Call<Void> removeUserPlaylist(@Path("user-playlist-id") UUID playlistId, @Header("FE-Version") String feVersion);

    /** Обновление пользовательского плейлиста */
    @PATCH("v1/user-playlists/{user-playlist-id}")
    @Headers("Content-Type:application/json")
    Call<Playlist> updateUserPlaylist(@Path("user-playlist-id") UUID playlistId, @Body PlaylistUpdate name, @Header("FE-Version") String feVersion);
}
