/*
 * Lays out where offline web packages live on disk under the app's files directory, reads a
 * package's local manifest, and extracts zip archives. Every package path is built from
 * offlineRootDir() as <root>/<packageId>/{cur,download,unzip,new}, while renameToDel moves files
 * into a sibling delete directory instead of deleting them. unzip either refuses or clears an
 * existing target directory, then writes each entry. It rejects any entry whose canonical path
 * falls outside the target and reports every failure as false.
 */
package com.yh.sdk.web.offline.utils

import com.yh.sdk.common.util.GsonUtils
import com.yh.sdk.component.Component
import com.yh.sdk.web.offline.bean.OfflinePackageInfo
import com.yh.sdk.web.util.WebViewLogUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import java.util.zip.ZipInputStream

internal object OfflineFileUtils {

    private const val TAG = "OfflineFileManager"
    private const val OFFLINE_WEB_DIR_NAME = "yhweboff"
    private const val OFFLINE_WEB_DEL_DIR_NAME = "yhweboff-del"
    private const val OFFLINE_DIR_NAME = "yhoffline"

    const val MANIFEST_SDK_LOCAL = "manifest.sdklocal"

    /**
     * Returns the same file when it already exists or when creating it and all missing parents
     * succeeds, otherwise null.
     */
    fun File.getOrMkdirs(): File? =
        if (this.exists() || this.mkdirs()) this
        else null

    fun File.getOrNull(): File? =
        if (this.exists()) this
        else null

    // Moves the file into the delete directory under a unique name instead of deleting it in place
    fun File.renameToDel(): Boolean {
        // A missing file counts as success, so callers can call this without checking first.
        if (this.exists().not()) return true
        if (!offlineDelDir().exists()) {
            if (!offlineDelDir().mkdirs()) {
                return false
            }
        }
        // The random UUID suffix keeps two moves of same-named files from colliding; the result is
        // renameTo's boolean, false when the move fails.
        return this.renameTo(File(offlineDelDir(), "del-${this.name}_${UUID.randomUUID()}"))
    }

    /**
     * For example, this resolves to <filesDir>/yhoffline/yhweboff, and the delete directory below
     * is its sibling yhweboff-del.
     */
    fun offlineRootDir() = Component.getApplication().filesDir.resolve(OFFLINE_DIR_NAME)
        .resolve(OFFLINE_WEB_DIR_NAME)

    fun offlineDelDir() = Component.getApplication().filesDir.resolve(OFFLINE_DIR_NAME)
        .resolve(OFFLINE_WEB_DEL_DIR_NAME)

    fun offlinePackageDir(packageId: String) = offlineRootDir().resolve(packageId)

    /**
     * For packageId "a" this is <filesDir>/yhoffline/yhweboff/a/cur.
     */
    fun offlinePackageCurDir(packageId: String) = offlineRootDir().resolve(packageId).resolve("cur")

    fun offlinePackageDownloadDir(packageId: String) = offlineRootDir().resolve(packageId).resolve("download")

    fun offlinePackageUnzipDir(packageId: String) = offlineRootDir().resolve(packageId).resolve("unzip")

    fun offlinePackageNewDir(packageId: String) = offlineRootDir().resolve(packageId).resolve("new")

    fun getLocalPackageManifestFile(file: File) = file.resolve(MANIFEST_SDK_LOCAL)

    /**
     * Gives null when the manifest file is absent; if reading throws, null text is handed to
     * GsonUtils.getObject and its result is returned unchanged.
     */
    fun getLocalPackageManifestInfo(file: File): OfflinePackageInfo? =
        getLocalPackageManifestFile(file).getOrNull()?.let { manifestFile ->
            GsonUtils.getObject(runCatching { manifestFile.readText() }.getOrNull(), OfflinePackageInfo::class.java)
        }

    fun unzip(zipFile: File, targetDir: File, keep: Boolean = false): Boolean {
        try {
            // With keep=true an existing target is left untouched and false is returned; otherwise
            // it is wiped so stale files never mix with the new entries.
            if (targetDir.exists()) {
                if (keep) {
                    WebViewLogUtils.Log.d(TAG, "Existing directory: ${targetDir.name}")
                    return false
                } else
                    targetDir.deleteRecursively()
            }
            targetDir.mkdirs()
            // Canonical paths resolve ".." segments and symlinks, so the containment check below
            // compares real locations.
            val canonicalTargetPath = targetDir.canonicalPath
            FileInputStream(zipFile).use { fileInputStream ->
                ZipInputStream(fileInputStream).use { zipInputStream ->
                    var zipEntry = zipInputStream.nextEntry
                    val buffer = ByteArray(1024)
                    while (zipEntry != null) {
                        val entryName = zipEntry.name
                        val file = File(targetDir, entryName)
                        val canonicalFilePath = file.canonicalPath
                        // Example: target /t with entry "../x" resolves to /x and throws, which is
                        // caught below and returns false; the separator suffix also rejects a
                        // sibling such as /t2 that merely shares the prefix.
                        if (canonicalFilePath != canonicalTargetPath &&
                            !canonicalFilePath.startsWith(canonicalTargetPath + File.separator)
                        ) {
                            throw IOException("Entry is outside the target directory: $entryName")
                        }
                        if (zipEntry.isDirectory) {
                            file.mkdirs()
                        } else {
                            // Parents are created here because a file entry may come without a
                            // preceding directory entry.
                            file.parentFile?.mkdirs()
                            FileOutputStream(file).use { outputStream ->
                                var len: Int
                                // read returns -1 at the end of the current entry, ending the
                                // copy, which proceeds in 1024-byte chunks.
                                while (zipInputStream.read(buffer).also { len = it } > 0) {
                                    outputStream.write(buffer, 0, len)
                                }
                            }
                        }
                        zipInputStream.closeEntry()
                        zipEntry = zipInputStream.nextEntry
                    }
                }
            }
            // Files written before a failure are not removed when false is returned.
            return true
        } catch (e: IOException) {
            WebViewLogUtils.Log.d(TAG, "Error extracting: ${e.message}")
            e.printStackTrace()
            return false
        } catch (e: Exception) {
            WebViewLogUtils.Log.d(TAG, "Unexpected error: ${e.message}")
            e.printStackTrace()
            return false
        }
    }

}
