/*
 * Creates view models by reflectively calling their one-String constructor with pageId; a class
 * without such a constructor makes create throw NoSuchMethodException.
 */
package com.fenberen.handheld.fragment.browse

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BrowseViewModelFactory(val pageId: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(String::class.java).newInstance(pageId)
    }
}
