/*
 * Removes offline packages. With an id, it drops that package's recorded info and hands the
 * package directory to renameToDel. With null, it clears all recorded info and does the same for
 * each subdirectory of the offline root. Recorded info is removed before any directory is touched,
 * and a null from getOrNull skips that directory.
 */
package com.yh.sdk.web.offline.tasks

import com.yh.sdk.web.offline.utils.OfflineFileUtils.getOrNull
import com.yh.sdk.web.offline.utils.OfflineFileUtils.renameToDel
import com.yh.sdk.web.offline.OfflineInfo
import com.yh.sdk.web.offline.utils.OfflineFileUtils

class RmPackageTask(private val packageId: String?) : AwaitTask<Unit> {

    override suspend fun await() {
        if(packageId != null) {
            OfflineInfo.sharedInstance().removeOfflinePackageInfo(packageId)

            OfflineFileUtils.offlinePackageDir(packageId).getOrNull()
                ?.let { it.renameToDel() }
        } else {
            OfflineInfo.sharedInstance().clearOfflinePackageInfo()

            OfflineFileUtils.offlineRootDir().getOrNull()
                ?.let { rootDir ->
                    rootDir.listFiles{ file ->  file.exists() && file.isDirectory }
                        ?.forEach { packageDir ->
                            packageDir.getOrNull()
                                ?.let { it.renameToDel()
                                }
                        }
                }
        }


    }
}
