/*
 * One manifest package entry: its version, bundle list and matching rule.
 */
package com.yh.sdk.web.offline.bean

data class OfflinePackageInfo(val version: Long, val bundle: List<Bundle>, val rule: Rule)
