/*
 * Brings one offline package up to date on demand. It reads the locally recorded package info,
 * then fetches the manifest synchronously with the UNITY_API type. It runs an UpgradeFlow and
 * waits for it when the package has no local record or its version differs from the remote one. A
 * failed request, a missing packages map or entry, a disabled manager or a disable-list match each
 * end the task without doing anything.
 */
package com.yh.sdk.web.offline.tasks

import com.yh.sdk.web.offline.OfflineInfo
import com.yh.sdk.web.offline.WebOfflineManager
import com.yh.sdk.web.offline.bean.OfflineType
import com.yh.sdk.web.offline.utils.OfflineRuleUtils

class CheckAndUpgradeTask(
    private val packageId: String
): AwaitTask<Unit> {

    override suspend fun await() {
        val localPackageInfo = OfflineInfo.sharedInstance().offlinePackageInfos[packageId]

        val manifestInfo = WebOfflineManager.sharedInstance().request
            .requestManifestInfoSync(OfflineType.UNITY_API)
            .getOrNull()
            ?: return

        val packages = manifestInfo.packages?: return

        val remotePackageInfo = packages[packageId]?: return

        if(!WebOfflineManager.sharedInstance().isEnabled) {
            return
        }

        //检查是否在禁止离线的域名列表中
        if (OfflineRuleUtils.isMatchDisableList(packageId)) {
            return
        }

        if (localPackageInfo == null || localPackageInfo.version != remotePackageInfo.version) {
            // 清缓存
            OfflineInfo.sharedInstance().removeOfflinePackageInfo(packageId)

            val flow = UpgradeFlow(OfflineType.UNITY_API, packageId, remotePackageInfo)
            flow.await()

        }
    }

}
