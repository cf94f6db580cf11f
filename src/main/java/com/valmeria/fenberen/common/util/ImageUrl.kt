package com.valmeria.fenberen.common.util

import com.valmeria.client.svod.model.Image
import com.valmeria.client.svod.model.Video

/** The URL of the first image whose type equals key, or null if there is none. */
fun getImageUrl(images: List<Image>?, key: String): String? = images?.find { it.type == key }?.url

/** The URL of the video's first image whose type equals key, or null if there is none. */
fun getImageUrl(video: Video, key: String): String? = getImageUrl(video.images, key)
