/*
 * When the manager is enabled, this deletes everything under the offline delete directory but
 * keeps the directory itself. walkBottomUp visits children before their parents, so each directory
 * is already empty when its delete is tried.
 */
package com.yh.sdk.web.offline.tasks

import com.yh.sdk.web.offline.WebOfflineManager
import com.yh.sdk.web.offline.utils.OfflineFileUtils

class CleanTask : AwaitTask<Unit> {

    override suspend fun await() {

        if(!WebOfflineManager.sharedInstance().isEnabled) {
            return
        }

        val delDir = OfflineFileUtils.offlineDelDir()

        if (delDir.exists()) {
            delDir.walkBottomUp().fold(true) { res, innerFile ->
                if (innerFile == delDir) {
                    res
                } else {
                (innerFile.delete() || !innerFile.exists()) && res
                }
            }

        }
    }

}
