/*
 * Supplies Gson a TypeToken for deserializing one JSON object into a Video.
 */
package com.fenberen.handheld.fragment.showscreen

import com.google.gson.reflect.TypeToken
import com.valmeria.client.svod.model.Video

class ShowScreenViewModelParseContentInfoInlinedFromJson2 : TypeToken<Video>() {
}
