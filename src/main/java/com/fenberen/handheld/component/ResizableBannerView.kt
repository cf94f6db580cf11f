package com.fenberen.handheld.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Root of the slider layout (the hero banner carousel). The code only uses it as the layout's root
 * view group; its size comes from the layout.
 */
class ResizableBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
