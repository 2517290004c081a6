package com.yh.sdk.web.container

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.yh.sdk.web.preload.impl.WebPreResManagerImpl

/**
 * Serves a page's yhhttp(s) resources from the preload cache; any other request goes on down the chain.
 */
class PreloadWebViewClient : MiddleWebViewClient() {

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        return WebPreResManagerImpl.getInstance().replaceResource(view, request.url.toString())
            ?: super.shouldInterceptRequest(view, request)
    }
}
