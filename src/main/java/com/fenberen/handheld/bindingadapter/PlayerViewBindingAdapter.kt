/*
 * Binding adapter for a PlayerView's visible attribute that also hides the playback controls
 * whenever the view is shown.
 */
package com.fenberen.handheld.bindingadapter

import androidx.databinding.BindingAdapter
import com.google.android.exoplayer2.ui.PlayerView
import com.valmeria.fenberen.common.bindingAdapter.setVisible

@BindingAdapter("visible")
fun PlayerView.visible(isVisible: Boolean) {
    setVisible(isVisible)
    if (isVisible) hideController()
}
