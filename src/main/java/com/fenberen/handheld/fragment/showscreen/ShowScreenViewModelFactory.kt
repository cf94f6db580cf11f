/*
 * Creates view models by reflection: create calls the requested class's public (String,
 * DataItem.ItemType, Context) constructor with the stored asset id, type and context, and a class
 * without that exact constructor makes getConstructor throw NoSuchMethodException.
 */
package com.fenberen.handheld.fragment.showscreen

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.valmeria.fenberen.common.data.DataItem

class ShowScreenViewModelFactory(
    val assetId: String,
    val assetType: DataItem.ItemType,
    val context: Context
) : ViewModelProvider.Factory {
  override fun <T : ViewModel> create(modelClass: Class<T>): T =
      modelClass
          .getConstructor(String::class.java, DataItem.ItemType::class.java, Context::class.java)
          .newInstance(assetId, assetType, context)
}
