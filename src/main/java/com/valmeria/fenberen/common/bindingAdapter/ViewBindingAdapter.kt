package com.valmeria.fenberen.common.bindingAdapter

import android.view.View
import androidx.databinding.BindingAdapter

/** Shows the view, or hides it while keeping its space (INVISIBLE). */
@BindingAdapter("visible")
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

/** Shows the view, or removes it from the layout (GONE). */
@BindingAdapter("visibleOrGone")
fun View.setVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
