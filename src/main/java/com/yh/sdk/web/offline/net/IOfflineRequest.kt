/*
 * Blocking manifest fetch returning the parsed manifest or a failure Result.
 */
package com.yh.sdk.web.offline.net

import com.yh.sdk.web.offline.bean.OfflineManifestInfo
import com.yh.sdk.web.offline.bean.OfflineType

interface IOfflineRequest {
    fun requestManifestInfoSync(type: OfflineType): Result<OfflineManifestInfo>
}
