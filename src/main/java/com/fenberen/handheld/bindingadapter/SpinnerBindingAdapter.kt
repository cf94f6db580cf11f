/*
 * Binds the onSortSelected attribute to a Spinner and forwards the user's choice to an
 * ItemSelectedListener as a SortOption. A null listener clears the spinner's handler.
 */
package com.fenberen.handheld.bindingadapter

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import androidx.databinding.BindingAdapter
import com.valmeria.client.svod.model.SortOption

@BindingAdapter("onSortSelected")
fun Spinner.setOnSortSelectedListener(listener: ItemSelectedListener?) {
    if (listener == null) {
        onItemSelectedListener = null
    } else {
        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {}

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // A position equal to the spinner's tag is not reported, and this can only match
                // when tag holds an Int.
                if (this@setOnSortSelectedListener.tag != position) {
                    listener.onItemSelected(parent.getItemAtPosition(position) as SortOption)
                }
            }
        }
    }
}
