/*
 * Four immutable records, each flattened by toProperties into a map with snake_case keys that
 * PlayerLogger sends as event properties. The content and ad maps add the stream's videoAnalytics
 * entries after their fixed keys.
 */
package com.valmeria.fenberen.common.logs

import com.valmeria.client.svod.model.PlayLog

/**
 * What the player reports with each playback event; positions and durations in seconds, volume
 * in percent, quality such as "720p".
 */
data class VideoPlaybackLogInfo(
    val position: Int,
    val totalLength: Int,
    val bitrate: Int,
    val framerate: Int,
    val videoPlayer: String,
    val sound: Int,
    val fullScreen: Boolean,
    val adEnabled: Boolean,
    val quality: String?,
    val livestream: Boolean,
) {
    /**
     * Keys follow the constructor order. A null quality stays in the map as a null value rather
     * than being left out.
     */
    fun toProperties(): Map<String, Any?> = mapOf(
        "position" to position,
        "total_length" to totalLength,
        "bitrate" to bitrate,
        "framerate" to framerate,
        "video_player" to videoPlayer,
        "sound" to sound,
        "full_screen" to fullScreen,
        "ad_enabled" to adEnabled,
        "quality" to quality,
        "livestream" to livestream,
    )
}

/** The content item (concert or track) that is playing. */
data class VideoContentLogInfo(
    val assetId: String,
    val assetType: PlayLog.AssetTypeEnum,
    val position: Int,
    val totalLength: Int,
    val bitrate: Int,
    val framerate: Int,
    val sound: Int,
    val quality: String?,
    val livestream: Boolean,
    val fullScreen: Boolean,
    val videoType: String?,
    val videoAnalytics: Map<String, Any>?,
) {
    /**
     * assetType goes out under its enum name, e.g. CONCERT. Kotlin's map plus lets the right-hand
     * entries win, so an analytics entry named position would replace the player's position. A
     * null videoAnalytics adds nothing.
     */
    fun toProperties(): Map<String, Any?> = mapOf(
        "asset_id" to assetId,
        "asset_type" to assetType.name,
        "position" to position,
        "total_length" to totalLength,
        "bitrate" to bitrate,
        "framerate" to framerate,
        "sound" to sound,
        "quality" to quality,
        "livestream" to livestream,
        "full_screen" to fullScreen,
        "video_type" to videoType,
    ) + (videoAnalytics ?: emptyMap())
}

/** The pre-roll ad that is playing before the content asset. */
data class VideoAdLogInfo(
    val assetId: String,
    val position: Int,
    val totalLength: Int,
    val bitrate: Int,
    val framerate: Int,
    val sound: Int,
    val quality: String?,
    val livestream: Boolean,
    val fullScreen: Boolean,
    val videoAnalytics: Map<String, Any>?,
) {
    /**
     * type is always the literal pre-roll, and there is no asset_type key. The analytics entries
     * are merged last, so they override any fixed key with the same name.
     */
    fun toProperties(): Map<String, Any?> = mapOf(
        "asset_id" to assetId,
        "type" to "pre-roll",
        "position" to position,
        "total_length" to totalLength,
        "bitrate" to bitrate,
        "framerate" to framerate,
        "sound" to sound,
        "quality" to quality,
        "livestream" to livestream,
        "full_screen" to fullScreen,
    ) + (videoAnalytics ?: emptyMap())
}

/** One search and the asset ids of each result group. */
data class SearchLogInfo(
    val query: String,
    val concertIds: List<String>,
    val artistIds: List<String>,
    val trackIds: List<String>,
    val compilationIds: List<String>,
) {
    /**
     * Each group is put in as a List value, not a joined string; a group with no results gives an
     * empty list.
     */
    fun toProperties(): Map<String, Any?> = mapOf(
        "query" to query,
        "concert_ids" to concertIds,
        "artist_ids" to artistIds,
        "track_ids" to trackIds,
        "compilation_ids" to compilationIds,
    )
}
