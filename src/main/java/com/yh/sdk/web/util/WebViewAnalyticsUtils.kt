/*
 * Sends the web module's analytics events through the IAnalyticsService that ServiceManager
 * returns, with one public function per event. Each function pairs its parameters with fixed key
 * names and passes them to track, which drops pairs whose value is null and hands the rest over as
 * a map. Parameters that default to null are left out of the event when a Kotlin caller omits
 * them. @JvmStatic lets Java call each function as a static method.
 */
package com.yh.sdk.web.util

import com.yh.sdk.component.api.ServiceManager
import com.yh.sdk.core.spi.IAnalyticsService
import com.yh.sdk.web.offline.bean.OfflineType

/**
 * WebView 模块打点: each event carries the values its caller hands in, null ones left out.
 */
object WebViewAnalyticsUtils {

    /**
     * For example, trackHttpFailed("u", 3, 404, null) builds {url=u, error_code=3, http_code=404},
     * and error_msg is left out because its value is null. The final 2 is passed unchanged to the
     * service.
     */
    private fun track(event: String, vararg args: Pair<String, Any?>) {
        val map = HashMap<String, Any>()
        // Int, Long and Boolean values go into the map boxed as they are. Only null values are
        // skipped, so an empty string is still sent.
        args.forEach { (key, value) -> if (value != null) map[key] = value }
        // The safe call turns a missing analytics service into a no-op rather than an error.
        ServiceManager.get(IAnalyticsService::class.java)?.track(event, map, 2)
    }

    @JvmStatic
    fun trackWebViewOpen(url: String?) = track("webview_open", "url" to url)

    @JvmStatic
    fun trackHttpFailed(url: String?, errorCode: Int, httpCode: Int, errorMsg: String?) =
        track("webview_http_failed", "url" to url, "error_code" to errorCode, "http_code" to httpCode, "error_msg" to errorMsg)

    @JvmStatic
    fun trackOfflineMatchStart(url: String) = track("web_offline_match_start", "url" to url)

    @JvmStatic
    fun trackOfflineMatchEnd(
        url: String, isSuccess: Boolean, errorCode: Int, errorMsg: String? = null,
        packageId: String? = null, version: Long? = null, offlineUrl: String? = null
    ) = track(
        "web_offline_match_end", "url" to url, "success" to isSuccess, "error_code" to errorCode, "error_msg" to errorMsg,
        "package_id" to packageId, "version" to version, "offline_url" to offlineUrl
    )

    @JvmStatic
    fun trackOfflineLoadUrl(url: String, packageId: String, version: Long) =
        track("web_offline_load_url", "url" to url, "package_id" to packageId, "version" to version)

    @JvmStatic
    fun trackOfflineResError(
        url: String, errorCode: Int, errorMsg: String? = null, packageId: String? = null, version: Long? = null
    ) = track(
        "web_offline_res_error", "url" to url, "error_code" to errorCode, "error_msg" to errorMsg,
        "package_id" to packageId, "version" to version
    )

    /**
     * OfflineType is sent as its toString text, so the event value is whatever that method
     * returns.
     */
    @JvmStatic
    fun trackOfflineManifestStart(type: OfflineType) = track("web_offline_manifest_start", "type" to type.toString())

    /**
     * errorCode is nullable here, so a call without a code sends no error_code key. In
     * trackOfflineMatchEnd, error_code is a non-null Int and is always sent.
     */
    @JvmStatic
    fun trackOfflineManifestEnd(type: OfflineType, isSuccess: Boolean, totalTime: Long, errorCode: Int?, errorMsg: String?) =
        track(
            "web_offline_manifest_end", "type" to type.toString(), "success" to isSuccess, "total_time" to totalTime,
            "error_code" to errorCode, "error_msg" to errorMsg
        )

    @JvmStatic
    fun trackOfflinePackageStart(type: OfflineType, packageId: String, version: Long) =
        track("web_offline_package_start", "type" to type.toString(), "package_id" to packageId, "version" to version)

    @JvmStatic
    fun trackOfflinePackageEnd(
        type: OfflineType, packageId: String, version: Long, isSuccess: Boolean, totalTime: Long,
        errorCode: Int? = null, errorMsg: String? = null
    ) = track(
        "web_offline_package_end", "type" to type.toString(), "package_id" to packageId, "version" to version,
        "success" to isSuccess, "total_time" to totalTime, "error_code" to errorCode, "error_msg" to errorMsg
    )

    @JvmStatic
    fun trackOfflinePackageDownloadStart(type: OfflineType, packageId: String, url: String, version: Long, maxKBPS: Long) =
        track(
            "web_offline_package_download_start", "type" to type.toString(), "package_id" to packageId, "url" to url,
            "version" to version, "max_kbps" to maxKBPS
        )

    /**
     * isBreakpoint is sent under the key breakpoint and maxKBPS under max_kbps. The map carries
     * these key names, not the parameter names.
     */
    @JvmStatic
    fun trackOfflinePackageDownloadEnd(
        type: OfflineType, packageId: String, url: String, version: Long, isSuccess: Boolean, totalTime: Long,
        maxKBPS: Long, isBreakpoint: Boolean, size: Long, errorCode: Int? = null, errorMsg: String? = null
    ) = track(
        "web_offline_package_download_end", "type" to type.toString(), "package_id" to packageId, "url" to url,
        "version" to version, "success" to isSuccess, "total_time" to totalTime, "max_kbps" to maxKBPS,
        "breakpoint" to isBreakpoint, "size" to size, "error_code" to errorCode, "error_msg" to errorMsg
    )
}
