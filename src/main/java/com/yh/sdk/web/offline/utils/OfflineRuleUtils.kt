/*
 * Decides whether an http(s) URI maps to an offline package, using the manifest shared through
 * OfflineInfo.sharedInstance(). The manifest supplies a host whitelist of regex patterns, a list
 * of disabled package ids and a map of packages with host and path rules. URIs are compared as
 * host or host:port plus a path that is never empty. isBizBundleReady checks only that the
 * package's cur directory exists as a directory.
 */
package com.yh.sdk.web.offline.utils

import android.net.Uri
import com.yh.sdk.web.offline.OfflineInfo

internal object OfflineRuleUtils {
    private fun defaultPort(scheme: String?): Int = if (scheme == "http") 80 else if (scheme == "https") 443 else -1

    private fun getPortHost(uri: Uri): String? = if (uri.port == -1 || uri.port == defaultPort(uri.scheme)) {
        uri.host
    } else {
        uri.host + ":" + uri.port
    }

    private fun getPath(uri: Uri): String {
        val result = uri.path
        // An empty or null path becomes "/" so a root rule of "/" still matches.
        return if (result.isNullOrEmpty()) "/" else result
    }

    fun isHttpUri(uri: Uri) =
        uri.scheme.equals("http", true) || uri.scheme.equals("https", true)

    fun isMatchWhiteList(uri: Uri): Boolean {
        var result = false
        if (isHttpUri(uri)) {
            val whiteHostlist = OfflineInfo.sharedInstance().offlineManifestInfo.whiteHostlist
            if (whiteHostlist.isNotEmpty().takeIf { it } != null) {
                getPortHost(uri)?.let { host ->
                    whiteHostlist.forEach {
                        // Each entry must match the whole host[:port] string as a regex; an
                        // invalid pattern counts as no match rather than throwing.
                        val matches = runCatching { host.matches(it.toRegex()) }.getOrDefault(false)
                        if (matches) {
                            result = true
                            return@forEach
                        }
                    }
                }
            }
        }
        return result
    }

    fun isMatchDisableList(packageId: String) =
        OfflineInfo.sharedInstance().offlineManifestInfo.disablelist.any { packageId == it }

    fun isMatchOfflinePackages(packageId: String) =
        OfflineInfo.sharedInstance().offlineManifestInfo.packages.containsKey(packageId).takeIf { it } != null

    /**
     * The first package in map iteration order whose host rule contains the URI's host[:port] and
     * which has a path prefix of the URI path wins; for example, rule path "/app" matches both
     * "/app/index.html" and "/application".
     */
    fun getMatchOfflinePackageId(uri: Uri): String? {
        OfflineInfo.sharedInstance().offlineManifestInfo.packages.forEach {
            val pkgId = it.key
            val pkgRule = it.value.rule

            val host = pkgRule.host
            val paths = pkgRule.path

            val portHost = getPortHost(uri)
            val curPath = getPath(uri)

            if (host.contains(portHost).takeIf { it } != null &&
                paths.any { curPath.startsWith(it) }
            ) {
                return pkgId
            }
        }
        return null
    }

    /**
     * True only when the cur directory exists and is a directory.
     */
    fun isBizBundleReady(packageId: String) =
        OfflineFileUtils.offlinePackageCurDir(packageId).let { !it.exists() || !it.isDirectory }.not()
}
