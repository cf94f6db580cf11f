/*
 * Captures the erased List<Item> type so Gson can deserialize JSON arrays into items.
 */
package com.fenberen.handheld.fragment.showscreen

import com.google.gson.reflect.TypeToken
import com.valmeria.client.svod.model.Item

class ShowScreenViewModelLoadDataInlinedFromJson1 : TypeToken<List<Item>>() {
}
