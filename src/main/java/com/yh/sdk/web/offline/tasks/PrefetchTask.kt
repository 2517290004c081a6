/*
 * When the manager is enabled, this upgrades each package id in the loaded manifest's prefetch
 * list, one at a time, suspending until each UpgradeFlow finishes. It uses the stored manifest
 * rather than requesting a new one.
 */
package com.yh.sdk.web.offline.tasks

import com.yh.sdk.web.offline.OfflineInfo
import com.yh.sdk.web.offline.WebOfflineManager
import com.yh.sdk.web.offline.bean.OfflineType
import com.yh.sdk.web.offline.utils.OfflineRuleUtils

class PrefetchTask : AwaitTask<Unit> {
    override suspend fun await() {

        if (!WebOfflineManager.sharedInstance().isEnabled) {
            return
        }

        OfflineInfo.sharedInstance().offlineManifestInfo.prefetchlist.forEach { packageId ->
            checkPackage(packageId)
        }
    }

    private suspend fun checkPackage(packageId: String?) {
        if (packageId.isNullOrEmpty()) {
            return
        }

        //检查是否在禁止离线的域名列表中
        if (OfflineRuleUtils.isMatchDisableList(packageId)) {
            return
        }

        // Example: a local "1.0" against a remote "1.1" triggers an upgrade, as does a missing
        // local record. An id absent from the manifest packages is skipped.
        val localPackageInfo = OfflineInfo.sharedInstance().offlinePackageInfos[packageId]
        val remotePackageInfo = OfflineInfo.sharedInstance().offlineManifestInfo.packages[packageId] ?: return

        if (localPackageInfo == null || localPackageInfo.version != remotePackageInfo.version) {
            UpgradeFlow(OfflineType.APP_START, packageId, remotePackageInfo)
                .await()
        }
    }

}
