package com.valmeria.fenberen.common.util

import com.google.gson.Gson

/**
 * The one Gson instance of the common layer: the API clients, DataItemFactory and
 * HttpResponseException all parse with it.
 */
val g: Gson = Gson()
