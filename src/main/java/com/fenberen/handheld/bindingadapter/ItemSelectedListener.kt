/*
 * Callback the onSortSelected spinner adapter uses to report a chosen SortOption.
 */
package com.fenberen.handheld.bindingadapter

import com.valmeria.client.svod.model.SortOption

interface ItemSelectedListener {
    fun onItemSelected(item: SortOption)
}
