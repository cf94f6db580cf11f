/*
 * Supplies Gson a TypeToken for deserializing one JSON object into an Item.
 */
package com.fenberen.handheld.fragment.showscreen

import com.google.gson.reflect.TypeToken
import com.valmeria.client.svod.model.Item

class ShowScreenViewModelParseContentInfoInlinedFromJson1 : TypeToken<Item>() {
}
