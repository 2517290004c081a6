/*
 * Holds a fetched offline manifest; under Gson the JSON key "package" fills packages, a map keyed
 * by string.
 */
package com.yh.sdk.web.offline.bean

import com.google.gson.annotations.SerializedName

data class OfflineManifestInfo(
    val switch: Boolean,
    val disablelist: List<String>,
    val whiteHostlist: List<String>,
    val prefetchlist: List<String>,
    @SerializedName(value = "package")
    val packages: Map<String, OfflinePackageInfo>
)
