package com.fenberen.handheld.component

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.ui.DefaultTimeBar

/**
 * A DefaultTimeBar that can be kept disabled (no seeking, e.g. during an ad or a live stream)
 * whatever the player controller asks for; the controller's own choice applies again once the
 * force is lifted.
 */
class ExtendedTimeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : DefaultTimeBar(context, attrs, defStyleAttr) {

    private var forceDisabled = false
    private var requestedEnabled = true

    fun setForceDisabled(disabled: Boolean) {
        forceDisabled = disabled
        super.setEnabled(requestedEnabled && !forceDisabled)
    }

    override fun setEnabled(enabled: Boolean) {
        requestedEnabled = enabled
        super.setEnabled(enabled && !forceDisabled)
    }
}
