package com.yh.sdk.web.wrapper

import android.graphics.Bitmap
import android.webkit.WebView
import com.yh.sdk.web.container.MiddleWebViewClient

/**
 * The client of pages that Unity opens: it adds the header that Unity set (setFilterHeader) to the page's user
 * agent, so that a server can tell these pages apart.
 */
class UnityWebViewClient : MiddleWebViewClient() {

    companion object {
        private var filterHeader: String? = null

        @JvmStatic
        fun setFilterHeader(userAgent: String?) {
            filterHeader = userAgent
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        val header = filterHeader
        val settings = view.settings
        if (!header.isNullOrEmpty() && !settings.userAgentString.endsWith(" $header")) {
            settings.userAgentString = settings.userAgentString + " " + header
        }
        super.onPageStarted(view, url, favicon)
    }
}
