/*
 * Sends tel, sms, mailto and geo links to an external app instead of loading them, and resets a
 * FusionWebView's performance timing before any other navigation. Page start and finish toggle the
 * isPageFinished flag that the chrome client reads to decide whether to report progress.
 * Main-frame load errors go to analytics, and a crashed render process is logged and the page
 * closed through the export UI controller.
 */
package com.yh.sdk.web.container

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

import com.yh.sdk.component.Component
import com.yh.sdk.web.util.WebViewAnalyticsUtils
import com.yh.sdk.web.util.WebViewLogUtils

internal class DefaultWebViewClient : MiddleWebViewClient() {

    override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        // Both overloads share this logic: scheme links return true so WebView does not load them,
        // and every other URL resets timing and takes the superclass decision.
        var handled = handleCommonLink(url)
        if (!handled) {
            resetWebViewPerformance(webView)
            handled = super.shouldOverrideUrlLoading(webView, request)
        }
        return handled
    }

    @Deprecated("")
    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        var handled = handleCommonLink(url)
        if (!handled) {
            resetWebViewPerformance(webView)
            handled = super.shouldOverrideUrlLoading(webView, url)
        }
        return handled
    }

    private fun resetWebViewPerformance(webView: WebView) {
        (webView as? FusionWebView)?.resetPerformanceTime()
    }

    private fun handleCommonLink(url: String): Boolean {
        var isDeal = false
        // Matching is a case-sensitive prefix test; geo links count only with the exact
        // "geo:0,0?q=" prefix, so "geo:12,34" is passed on to WebView.
        if (url.startsWith(SCHEME_TEL) || url.startsWith(SCHEME_SMS) || url.startsWith(SCHEME_MAILTO)) {
            isDeal = true
        } else if (url.startsWith(SCHEME_GEO)) {
            isDeal = true
        }
        if (isDeal) {
            // With no top activity nothing is started, and exceptions such as no app for the
            // scheme are printed; either way the link is still reported as handled.
            runCatching {
                val topActivity = Component.ActivityManager.getTopActivity()
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                topActivity?.startActivity(intent)
            }.onFailure { it.printStackTrace() }
        }
        return isDeal
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        (view as? FusionWebView)?.isPageFinished = false
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        (view as? FusionWebView)?.isPageFinished = true
    }

    @Deprecated("")
    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        WebViewAnalyticsUtils.trackHttpFailed(failingUrl, errorCode, -1, description)
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        // Only main-frame errors are tracked, so failed images or scripts inside a page are not
        // counted.
        if (request.isForMainFrame) {
            WebViewAnalyticsUtils.trackHttpFailed(
                request.url.toString(),
                error.errorCode,
                -1,
                error.description.toString()
            )
        }
        super.onReceivedError(view, request, error)
    }

    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?
    ): Boolean {
        // Returning true after a crash tells WebView the app has dealt with it, so the app process
        // is not killed; the WebView cannot be used again, hence the close. When the system killed
        // the renderer instead, the superclass decides.
        return if (detail?.didCrash() == true) {
            WebViewLogUtils.Log.i(
                "webview_render_process_gone",
                mapOf(
                    "didCrash" to detail.didCrash(),
                    "rendererPriorityAtExit" to detail.rendererPriorityAtExit()
                )
            )
            if (view is FusionWebView) {
                view.getExportUIController()?.onClose()
            }
            true
        } else {
            super.onRenderProcessGone(view, detail)
        }
    }

    companion object {
        const val SCHEME_TEL = "tel:"
        const val SCHEME_SMS = "sms:"
        const val SCHEME_MAILTO = "mailto:"
        const val SCHEME_GEO = "geo:0,0?q="
    }
}
