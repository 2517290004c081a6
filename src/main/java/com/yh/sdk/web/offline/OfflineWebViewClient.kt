/*
 * Serves WebView requests from locally stored offline packages instead of the network. Requests
 * whose host starts with yhweboff go through interceptRequest. It takes the package key from the
 * host and finds that package's current directory. The main frame maps to index.html and any other
 * request to its URL path, and the file is streamed back. Each failure path logs an analytics
 * error with its own code and returns null, so the superclass handles the request. URL loading is
 * offered to an OfflineFusionWebView first, and a load it claims resets the FusionWebView
 * performance timer.
 */
package com.yh.sdk.web.offline

import android.net.Uri
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.annotation.RequiresApi
import com.yh.sdk.web.container.FusionWebView
import com.yh.sdk.web.container.MiddleWebViewClient
import com.yh.sdk.web.offline.utils.OfflineFileUtils
import com.yh.sdk.web.util.WebViewAnalyticsUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.net.URLConnection
import java.util.zip.GZIPInputStream

/**
 * @Description :拦截离线请求及URL加载
 */
class OfflineWebViewClient : MiddleWebViewClient() {

    companion object {
        private const val ENTRY_INDEX = "index.html"
        private const val DEFAULT_MIME_TYPE = "text/plain"

        /**
         * Wraps .svgz files in a gzip stream. If that wrapping throws, the raw stream is closed
         * before rethrowing so no file handle leaks; on success the caller owns the returned
         * stream.
         */
        private fun openFile(file: File): InputStream {
            val fileInputStream = FileInputStream(file)
            return try {
                handleSvgzStream(file.path, fileInputStream)
            } catch (e: IOException) {
                fileInputStream.close()
                throw e
            }
        }

        private fun handleSvgzStream(filePath: String, inputStream: InputStream): InputStream {
            return if (filePath.endsWith(".svgz")) GZIPInputStream(inputStream)
            else inputStream
        }

        private fun guessMimeType(filePath: String): String {
            // Falls back to text/plain when the extension is not recognised.
            return URLConnection.guessContentTypeFromName(filePath) ?: DEFAULT_MIME_TYPE
        }

        /**
         * Compares canonical paths, so a request such as ../other/a.js that resolves outside dir
         * fails. A separator is appended to the base so a sibling directory named pkg2 does not
         * pass as inside pkg. Canonicalization errors count as outside.
         */
        private fun isInsideDir(dir: File, file: File): Boolean {
            return try {
                val basePath = dir.canonicalFile.path
                val targetPath = file.canonicalFile.path
                targetPath.startsWith(if (basePath.endsWith(File.separator)) basePath else basePath + File.separator)
            } catch (e: IOException) {
                false
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
        // Only an OfflineFusionWebView can claim the URL; for any other view, or a false answer,
        // the superclass decides.
        val isOverride = (webView as? OfflineFusionWebView)?.shouldOverrideUrlLoading(request.url.toString()) ?: false
        if (isOverride) resetWebViewPerformance(webView)
        else return super.shouldOverrideUrlLoading(webView, request)
        return isOverride
    }

    @Deprecated("")
    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        val isOverride = (webView as? OfflineFusionWebView)?.shouldOverrideUrlLoading(url) ?: false
        if (isOverride) resetWebViewPerformance(webView)
        else return super.shouldOverrideUrlLoading(webView, url)
        return isOverride
    }

    private fun resetWebViewPerformance(view: WebView) {
        (view as? FusionWebView)?.resetPerformanceTime()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val url = request.url
        // A non-null offline response short-circuits the normal network load.
        val response = interceptRequest(view, url, request.isForMainFrame)
        if (response != null) return response
        return super.shouldInterceptRequest(view, request)
    }

    @Deprecated("")
    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        val uri = Uri.parse(url)
        // Older WebViews don't report the main frame, so it is marked by a query parameter
        val response = interceptRequest(view, uri, uri.getQueryParameter("yhweboffMainFrame") != null)
        if (response != null) return response
        return super.shouldInterceptRequest(view, url)
    }

    private fun offlinePackageVersion(offlineKey: String): Long? {
        return OfflineInfo.sharedInstance().offlinePackageInfos[offlineKey]?.version
    }

    private fun interceptRequest(view: WebView, url: Uri, isMainFrame: Boolean): WebResourceResponse? {
        val host = url.host
        // Null here means the request is not an offline one and is left untouched.
        if (host == null || !host.startsWith("yhweboff")) return null
        // The offline key is the second label of the host
        val split = host.split(".")
        // For host yhweboff.abc.example.com the key is abc; a bare yhweboff host has no second
        // label and is reported.
        val offlineKey = split.getOrNull(1)
        if (offlineKey == null) {
            WebViewAnalyticsUtils.trackOfflineResError(url.toString(), -1)
            return null
        }
        // A null result means the package has no usable current directory, so the request is
        // reported and falls through.
        val curDir = with(OfflineFileUtils) { offlinePackageCurDir(offlineKey).getOrNull() }
        if (curDir == null) {
            WebViewAnalyticsUtils.trackOfflineResError(url.toString(), -2, null, offlineKey, offlinePackageVersion(offlineKey))
            return null
        }
        var file: File? = null
        // The main frame always gets the entry page, whatever path the URL carries.
        if (isMainFrame) {
            file = curDir.resolve(ENTRY_INDEX)
        } else {
            val path = url.path
            // The leading separator is stripped because Kotlin's resolve returns an absolute path
            // unchanged, ignoring curDir; /css/a.css becomes css/a.css under curDir.
            if (path != null) file = curDir.resolve(if (path.startsWith(File.separatorChar)) path.substringAfter(File.separatorChar) else path)
        }
        if (file == null || !isInsideDir(curDir, file) || !file.exists()) {
            WebViewAnalyticsUtils.trackOfflineResError(url.toString(), -3, null, offlineKey, offlinePackageVersion(offlineKey))
            return null
        }
        try {
            val fis = openFile(file)
            val mimeType = guessMimeType(file.path)
            val headers = mutableMapOf<String, String>()
            // The status and headers constructor exists only from LOLLIPOP; older systems use the
            // three-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return WebResourceResponse(mimeType, "utf-8", 200, "OK", headers, fis)
            }
            return WebResourceResponse(mimeType, "utf-8", fis)
        } catch (e: IOException) {
            WebViewAnalyticsUtils.trackOfflineResError(url.toString(), -4, e.stackTraceToString(), offlineKey, offlinePackageVersion(offlineKey))
        }
        return null
    }
}
