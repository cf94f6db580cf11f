/*
 * Data binding adapters that load image URLs into ImageViews with Glide, passing each request
 * through overrideIfWrapContent before targeting the view. backgroundImage shows solid black while
 * loading, when the URL is null, and on failure, while imageUrl sets none of these.
 */
package com.fenberen.handheld.bindingadapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.fenberen.handheld.extensions.overrideIfWrapContent

@BindingAdapter("backgroundImage")
fun loadBackgroundImage(view: ImageView, imageUrl: String?) {
    val glide = Glide.with(view).load(imageUrl)
    glide.overrideIfWrapContent(view)
        .placeholder(ColorDrawable(Color.BLACK))
        .fallback(ColorDrawable(Color.BLACK))
        .error(ColorDrawable(Color.BLACK))
        .into(view)
}


@BindingAdapter("imageUrl")
fun ImageView.setImageUrl(url: String?) {
    // Scopes the request to the view's context rather than to the view itself.
    val glide = Glide.with(context).load(url)
    glide.overrideIfWrapContent(this).into(this)
}
