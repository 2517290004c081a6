/*
 * Singleton that drives web offline packages: init runs InitTask on an IO coroutine, marks the
 * manager initialised, and, when the offline switch is on, runs PrefetchTask then CleanTask. It
 * also registers a lifecycle hook that runs CleanTask on each app pause while enabled. Prefetch
 * and clear requests each launch their own IO coroutine, wait for a recorded init job, and resolve
 * a package name or URL to a package id before running CheckAndUpgradeTask or RmPackageTask. The
 * manifest URL and download limit are read from DataManager's CLOUD source.
 */
package com.yh.sdk.web.offline

import android.net.Uri
import com.yh.sdk.component.api.DataManager
import com.yh.sdk.component.api.DataSource
import com.yh.sdk.component.api.Key
import com.yh.sdk.core.core.ILifecycle
import com.yh.sdk.core.core.YHSDK
import com.yh.sdk.web.offline.net.IOfflineRequest
import com.yh.sdk.web.offline.net.OfflineRequest
import com.yh.sdk.web.offline.tasks.CheckAndUpgradeTask
import com.yh.sdk.web.offline.tasks.CleanTask
import com.yh.sdk.web.offline.tasks.InitTask
import com.yh.sdk.web.offline.tasks.PrefetchTask
import com.yh.sdk.web.offline.tasks.RmPackageTask
import com.yh.sdk.web.offline.utils.OfflineRuleUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WebOfflineManager private constructor() {
    companion object {
        const val OFFLINE_QUERY_INDEX_HTML = "yhweboffMainFrame"
        const val OFFLINE_QUERY_VERSION = "yhweboffVersion"
        const val OFFLINE_QUERY_OFFLINE = "yhweboff"
        const val OFFLINE_SCHEME = "http"
        const val OFFLINE_HOST_PREFIX = "yhweboff"

        /**
         * Kotlin's default lazy is synchronized, so only one instance is built, on first access.
         */
        private val instance: WebOfflineManager by lazy { WebOfflineManager() }
        @JvmStatic
        fun sharedInstance(): WebOfflineManager {
            return instance
        }

        @JvmStatic
        fun getManifestUrl(): String? {
            return DataManager.getString(Key.of("WebOffline").get("manifest").to(String::class.java), DataSource.CLOUD)
        }

        @JvmStatic
        fun getConfigMaxKBPS(): Long? {
            return DataManager.getString(Key.of("WebOffline").get("downloadKBS").to(Long::class.java), DataSource.CLOUD)
        }
    }

    private var initJob: Job? = null
    /**
     * Volatile because the flag is written on an IO coroutine and read from callers on other
     * threads.
     */
    @Volatile
    private var isInit: Boolean = false

    /**
     * Stays false until InitTask has returned, even if the OfflineInfo switch is already on.
     */
    val isEnabled: Boolean
        get() = isInit && OfflineInfo.sharedInstance().`switch`
    /**
     * Web缓存下载速率限制
     */
    var maxKBS: Long? = null
        private set

    private val offlineRequest = OfflineRequest()
    val request: IOfflineRequest
        get() = offlineRequest

    fun init() {
        CoroutineScope(Dispatchers.IO).launch {
            // Stored so prefetch and clear calls can join it; it is reset to null afterwards, so
            // later calls do not wait.
            initJob = launch { InitTask().await() }
            initJob?.join()
            isInit = true
            initJob = null

            if (!isEnabled) {
                return@launch
            }
            PrefetchTask().await()
            CleanTask().await()
        }

        YHSDK.sharedInstance().registerLifecycle(object : ILifecycle.EmptyLifecycle() {
            override fun onAppPause() {
                super.onAppPause()
                if (isEnabled) {
                    CoroutineScope(Dispatchers.IO).launch {
                        CleanTask().await()
                    }
                }
            }
        })
    }

    /**
     * 预取离线包, offlineKey可以为URL, 也可以为包名
     */
    fun prefetchWebOffline(offlineKey: String) {
        CoroutineScope(Dispatchers.IO).launch {
            // Joins only while a job is recorded; once init has finished, initJob is null and this
            // returns at once.
            initJob?.join()

            // A key that maps to no package ends the coroutine without doing anything.
            val id = keyToPackageId(offlineKey) ?: return@launch
            if (isInit) {
                // 检查并升级
                CheckAndUpgradeTask(id).await()
            }
        }
    }

    /**
     * 清除离线包缓存, offlineKey可以为URL, 也可以为包名
     * @param offlineKey 包名或URL
     * @param callback 清除完成回调
     */
    fun clearWebOfflineCache(offlineKey: String?, callback: Runnable?) {
        CoroutineScope(Dispatchers.IO).launch {
            initJob?.join()
            // The id can be null here and is still handed to RmPackageTask.
            val id = keyToPackageId(offlineKey)
            RmPackageTask(id).await()
            if (callback != null) {
                // The callback runs on the IO dispatcher thread.
                callback.run()
            }
        }
    }

    private fun keyToPackageId(offlineKey: String?): String? {
        if (offlineKey == null) {
            return null
        }

        // 传入的是包名
        if (OfflineRuleUtils.isMatchOfflinePackages(offlineKey)) {
            return offlineKey
        }

        // 传入的是URL
        val uri = Uri.parse(offlineKey)
        return OfflineRuleUtils.getMatchOfflinePackageId(uri)
    }

    fun setWebOfflineDownloadKBPS(maxKBS: Long) {
        // The value is only stored here.
        this.maxKBS = maxKBS
    }

}
