/*
 * Prepares offline state at startup. await runs its steps in a fixed order: it creates the
 * directories, loads the manifest info, and then, only if the OfflineInfo switch is on, reconciles
 * package directories on disk and registers their package info. The switch is read after
 * initManifest has stored the manifest info. initPreCheck fills curPackageDirList, and
 * initOfflinePackageInfo reads only that map, so the two must run in that order on the same
 * instance. Directories that the manifest doesn't name, and directories whose package manifest
 * can't be read, are handed to renameToDel.
 */
package com.yh.sdk.web.offline.tasks

import com.yh.sdk.web.offline.utils.OfflineFileUtils.getOrMkdirs
import com.yh.sdk.web.offline.utils.OfflineFileUtils.renameToDel
import com.yh.sdk.common.util.GsonUtils
import com.yh.sdk.web.offline.OfflineInfo
import com.yh.sdk.web.offline.WebOfflineManager
import com.yh.sdk.web.offline.bean.OfflineManifestInfo
import com.yh.sdk.web.offline.bean.OfflinePackageInfo
import com.yh.sdk.web.offline.bean.OfflineType
import com.yh.sdk.web.offline.utils.OfflineFileUtils
import java.io.File

class InitTask : AwaitTask<Unit> {
    /**
     * Maps a package directory name to its current directory; filled by initPreCheck and consumed
     * by initOfflinePackageInfo.
     */
    private val curPackageDirList = mutableMapOf<String, File>()

    override suspend fun await() {
        initDir()
        initManifest()
        if (OfflineInfo.sharedInstance().switch){
            initPreCheck()
            initOfflinePackageInfo()
        }
    }

    private fun initDir() {
        val rootDir = OfflineFileUtils.offlineRootDir()
        rootDir.getOrMkdirs()

        val delDir = OfflineFileUtils.offlineDelDir()
        delDir.getOrMkdirs()

    }

    /**
     * Does nothing unless a manifest URL is configured. A successful remote manifest is copied
     * into a new OfflineManifestInfo. If the request fails, the manifest file stored under the
     * offline root is parsed instead; a read failure yields null text, which is passed to
     * GsonUtils unchanged.
     */
    private fun initManifest() {
        if (WebOfflineManager.getManifestUrl() != null) {

            val manifest = WebOfflineManager.sharedInstance().request.requestManifestInfoSync(OfflineType.APP_START)
                .getOrNull()
            if (manifest == null) {
                val str =  runCatching {
                    OfflineFileUtils.getLocalPackageManifestFile(OfflineFileUtils.offlineRootDir()).readText()
                }.getOrNull()
                val offlineManifestInfo = GsonUtils.getObject(str, OfflineManifestInfo::class.java)
                OfflineInfo.sharedInstance().setOfflineManifestInfo(offlineManifestInfo)
            } else {
                OfflineInfo.sharedInstance().setOfflineManifestInfo(OfflineManifestInfo(manifest.switch, manifest.disablelist, manifest.whiteHostlist, manifest.prefetchlist, manifest.packages))
            }

        }
    }

    private fun initPreCheck() {
        val offlineRootDir = OfflineFileUtils.offlineRootDir()
        if (offlineRootDir.exists()) {
            val packageIds = offlineRootDir.listFiles{ file -> file.isDirectory }
            // listFiles returns null when the root can't be listed, so both a null array and an
            // empty one skip reconciliation.
            if (!packageIds.isNullOrEmpty()) {
                for (packageDir in packageIds) {
                    // A directory whose name is not a package id in the current manifest is handed
                    // to renameToDel.
                    if (!OfflineInfo.sharedInstance().offlineManifestInfo.packages.containsKey(packageDir.name)) {
                        packageDir.renameToDel()
                    } else {
                        val unzipDir = OfflineFileUtils.offlinePackageUnzipDir(packageDir.name)
                        val curDir = OfflineFileUtils.offlinePackageCurDir(packageDir.name)

                        // Example: for package "a" with both an unzip dir and a cur dir, the old
                        // cur dir goes to renameToDel and the unzip dir takes its name. With only
                        // an unzip dir, it is simply renamed to the cur dir.
                        if (unzipDir.exists() && curDir.exists()) {
                            curDir.renameToDel()
                            unzipDir.renameTo(curDir)
                        } else if (unzipDir.exists()) {
                            unzipDir.renameTo(curDir)
                        }

                        val tmpDir = OfflineFileUtils.offlinePackageUnzipDir(packageDir.name)
                        if (tmpDir.exists()) {
                            tmpDir.renameToDel()
                        }

                        // Only packages that end up with a current directory are queued for
                        // loading.
                        if (curDir.exists()) {
                            curPackageDirList[packageDir.name] = curDir
                        }
                    }
                }
            }

        }
    }

    private fun initOfflinePackageInfo() {
        for ((packageId, curDir) in curPackageDirList) {
            // Each current dir must hold a package manifest that parses to OfflinePackageInfo;
            // otherwise the dir goes to renameToDel and the package is not registered.
            val packageManifestFile = OfflineFileUtils.getLocalPackageManifestFile(curDir)
            if (packageManifestFile.exists()) {
                val str = runCatching {
                    packageManifestFile.readText()
                }.getOrNull()
                val packageInfo = GsonUtils.getObject(str, OfflinePackageInfo::class.java)
                if (packageInfo != null) {
                    OfflineInfo.sharedInstance().addOfflinePackageInfo(packageId, packageInfo)
                } else {
                    curDir.renameToDel()
                }
            } else {
                curDir.renameToDel()
            }
        }
    }

}
