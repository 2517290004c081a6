/*
 * Exposes the WebOfflineManager singleton as static calls for Java. init always runs, but
 * prefetching, the download rate limit and cache clearing are silently skipped unless the manager
 * reports itself enabled.
 */
package com.yh.sdk.web.offline

object WebOffline {
    @JvmStatic
    fun init() = WebOfflineManager.sharedInstance().init()

    @JvmStatic
    fun prefetchWebOffline(offlineKey: String) {
        if (WebOfflineManager.sharedInstance().isEnabled) {
            WebOfflineManager.sharedInstance().prefetchWebOffline(offlineKey)
        }
    }

    @JvmStatic
    fun setWebOfflineDownloadKBPS(maxKBS: Long) {
        if (WebOfflineManager.sharedInstance().isEnabled) {
            WebOfflineManager.sharedInstance().setWebOfflineDownloadKBPS(maxKBS)
        }
    }

    /**
     * offlineKey may be null and is passed through as is; when disabled the callback is never
     * invoked.
     */
    @JvmStatic
    fun clearWebOfflineCache(offlineKey: String?, callback: Runnable? = null) {
        if (WebOfflineManager.sharedInstance().isEnabled) {
            WebOfflineManager.sharedInstance().clearWebOfflineCache(offlineKey, callback)
        }
    }
}
