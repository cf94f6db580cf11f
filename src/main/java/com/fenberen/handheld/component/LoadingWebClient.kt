/*
 * A WebViewClient that reports through onPageLoaded whether a page finished without a resource
 * error. onPageStarted clears the stored error and onReceivedError records one. onPageFinished
 * then passes true only when no error arrived since the last start.
 */
package com.fenberen.handheld.component

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class LoadingWebClient : WebViewClient() {
    private var error: WebResourceError? = null
    var onPageLoaded: ((Boolean) -> Unit)? = null

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        this.error = error
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        error = null
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        onPageLoaded?.invoke(error == null)
    }
}
