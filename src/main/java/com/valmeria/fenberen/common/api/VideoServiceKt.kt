/*
 * Declares a top-level string constant, compiled into the class VideoServiceKt.
 */
@file:JvmName("VideoServiceKt")

package com.valmeria.fenberen.common.api

const val PROFILE_TAG = "Profile"
