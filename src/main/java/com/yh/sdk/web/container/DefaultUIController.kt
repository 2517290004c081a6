/*
 * Forwards progress, navigation-bar and background calls to the bound FusionWebLayout and its web
 * view, and captures the web view as a bitmap. setWebLayout must run first; until then both fields
 * are null and every forwarding call silently does nothing.
 */
package com.yh.sdk.web.container

import android.graphics.Bitmap
import android.graphics.Canvas

internal abstract class DefaultUIController : IUIController {

    private var webLayout: FusionWebLayout? = null
    private var webView: FusionWebView? = null

    fun setWebLayout(webLayout: FusionWebLayout) {
        this.webLayout = webLayout
        webView = webLayout.webView
    }

    override fun onProgress(progress: Int) {
        webLayout?.setProgress(progress)
    }

    override fun setNavigationBarDisplay(display: String?) {
        webLayout?.setNavigationBarDisplay(display)
    }

    override fun setBackgroundColor(color: Int) {
        webView?.setBackgroundColor(color)
    }

    override fun captureWeb(callback: (Bitmap) -> Unit) {
        val webView = webView ?: return
        // The bitmap takes the measured size, so a web view that has not been laid out yet has
        // zero width and height here.
        val bitmap = Bitmap.createBitmap(
            webView.measuredWidth, webView.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        webView.draw(canvas)
        callback.invoke(bitmap)
    }
}
