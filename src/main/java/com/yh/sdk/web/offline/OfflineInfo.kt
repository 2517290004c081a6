/*
 * Holds, for the whole process, the offline manifest and the record of locally installed packages;
 * the instance is created lazily on the first sharedInstance call. The manifest is volatile and is
 * replaced as a whole object, while package entries sit in a concurrent map that callers update
 * through the add, remove and clear methods and also read directly, for example in the offline
 * WebView's local-version lookup.
 */
package com.yh.sdk.web.offline

import com.yh.sdk.web.offline.bean.OfflineManifestInfo
import com.yh.sdk.web.offline.bean.OfflinePackageInfo
import java.util.concurrent.ConcurrentHashMap

class OfflineInfo private constructor() {
    companion object {
        private val instance by lazy { OfflineInfo() }

        @JvmStatic
        fun sharedInstance(): OfflineInfo {
            return instance
        }
    }

    /**
     * 离线包Manifest信息
     */
    @Volatile
    var offlineManifestInfo: OfflineManifestInfo =
        OfflineManifestInfo(false, emptyList(), emptyList(), emptyList(), emptyMap())
        private set

    fun setOfflineManifestInfo(offlineManifest: OfflineManifestInfo?) {
        // A null manifest is ignored, which keeps the previous one in place, at first the empty
        // default built above.
        offlineManifestInfo = offlineManifest ?: return
    }

    /**
     * 离线包开关
     */
    val switch
        get() = offlineManifestInfo.switch

    /**
     * 离线包Packages信息
     * Key = packageId, Value = OfflinePackageInfo
     */
    val offlinePackageInfos: MutableMap<String, OfflinePackageInfo> = ConcurrentHashMap()

    fun addOfflinePackageInfo(packageId: String, offlinePackageInfo: OfflinePackageInfo?) {
        // A null info neither adds nor removes anything; a non-null one overwrites any entry
        // already stored for that ID.
        offlinePackageInfo?.let {
            offlinePackageInfos[packageId] = it
        }
    }

    fun removeOfflinePackageInfo(packageId: String) {
        offlinePackageInfos.remove(packageId)
    }

    fun clearOfflinePackageInfo() {
        // Drops every local package entry, so no URL can then match a local package until entries
        // are added again.
        offlinePackageInfos.clear()
    }

}
