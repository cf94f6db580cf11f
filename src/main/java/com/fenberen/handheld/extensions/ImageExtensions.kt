package com.fenberen.handheld.extensions

import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.Target

/**
 * An ImageView sized wrap_content gives Glide no size to scale to, so the image is then loaded at
 * its own size; views with a fixed or match_parent size leave the request as it is.
 */
fun <T> RequestBuilder<T>.overrideIfWrapContent(view: ImageView): RequestBuilder<T> {
    val params = view.layoutParams ?: return this
    return if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT || params.height == ViewGroup.LayoutParams.WRAP_CONTENT)
        override(Target.SIZE_ORIGINAL)
    else
        this
}

/** The same, in the form the view holders call it. */
@JvmName("overrideRequestIfWrapContent")
fun <T> overrideIfWrapContent(request: RequestBuilder<T>, view: ImageView): RequestBuilder<T> =
    request.overrideIfWrapContent(view)
