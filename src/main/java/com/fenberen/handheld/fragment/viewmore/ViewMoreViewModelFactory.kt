/*
 * Builds a view model that carries the page, the section and the initial sort given to this
 * factory.
 */
package com.fenberen.handheld.fragment.viewmore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valmeria.client.svod.model.SortField
import com.valmeria.client.svod.model.SortOrder

class ViewMoreViewModelFactory(
    val pageId: String,
    val sectionId: String,
    val sortField: SortField,
    val sortOrder: SortOrder
) :
    ViewModelProvider.Factory {
    @SuppressWarnings("unchecked")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(
            String::class.java,
            String::class.java,
            SortField::class.java,
            SortOrder::class.java
        ).newInstance(
            pageId,
            sectionId,
            sortField,
            sortOrder
        )
}
