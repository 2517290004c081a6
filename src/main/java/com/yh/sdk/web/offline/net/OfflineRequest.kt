/*
 * Fetches the offline manifest synchronously, keeps it in memory and on disk, and reports the
 * attempt to analytics. requestManifestInfoSync tracks the start, then does a blocking GET and
 * stores the manifest in the OfflineInfo singleton. It then writes the manifest as JSON to the
 * manifest file under the offline root. Each failure is a CodeException carrying an
 * OfflineManifestErrorCode, which trackEnd unpacks along with the elapsed time.
 */
package com.yh.sdk.web.offline.net

import com.yh.sdk.common.exception.CodeException
import com.yh.sdk.common.net.RxHttp
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException
import com.yh.sdk.common.util.GsonUtils
import com.yh.sdk.web.offline.OfflineInfo
import com.yh.sdk.web.offline.WebOfflineManager
import com.yh.sdk.web.offline.bean.OfflineManifestErrorCode
import com.yh.sdk.web.offline.bean.OfflineManifestInfo
import com.yh.sdk.web.offline.bean.OfflineType
import com.yh.sdk.web.offline.utils.OfflineFileUtils
import com.yh.sdk.web.util.WebViewAnalyticsUtils

internal class OfflineRequest : IOfflineRequest {

    override fun requestManifestInfoSync(type: OfflineType): Result<OfflineManifestInfo> {
        val startTime = System.currentTimeMillis()
        trackStart(type)
        // A null URL skips the request and yields PARAMETER_ERROR with a null message.
        val url = WebOfflineManager.getManifestUrl()
        val result: Result<OfflineManifestInfo> =
            if (url != null) try {
                // Only an HttpCodeException thrown here maps to NETWORK_ERROR.
                val manifest = RxHttp.get(url).execute(OfflineManifestInfo::class.java)
                // Any throw while caching or writing becomes IO_ERROR; an in-memory set done
                // before a failed write stays in place.
                runCatching {
                    OfflineInfo.sharedInstance().setOfflineManifestInfo(manifest)
                    val manifestFile =
                        OfflineFileUtils.getLocalPackageManifestFile(OfflineFileUtils.offlineRootDir())
                    val localManifestInfo = GsonUtils.toJson(manifest)
                    // Overwrites the file with the re-serialized manifest, not the raw response
                    // body.
                    manifestFile.writeText(localManifestInfo)
                    Result.success(manifest)
                }.getOrElse {
                    Result.failure(
                        CodeException(
                            OfflineManifestErrorCode.IO_ERROR,
                            it.stackTraceToString()
                        )
                    )
                }
            } catch (e: HttpCodeException) {
                Result.failure(
                    CodeException(
                        OfflineManifestErrorCode.NETWORK_ERROR,
                        e.stackTraceToString()
                    )
                )
            } else Result.failure(
                CodeException(
                    OfflineManifestErrorCode.PARAMETER_ERROR,
                    null
                )
            )
        // Elapsed time covers request, caching and the write, e.g. start 1000, end 1350 reports
        // 350 ms.
        trackEnd(type, result, System.currentTimeMillis() - startTime)
        return result
    }

    private fun trackStart(type: OfflineType) {
        WebViewAnalyticsUtils.trackOfflineManifestStart(type)
    }

    private fun trackEnd(
        type: OfflineType,
        result: Result<OfflineManifestInfo>,
        totalTime: Long
    ) {
        val isSuccess = result.isSuccess
        // On success, or on a failure not wrapped in CodeException, the code and message are null.
        val exception = result.exceptionOrNull() as? CodeException
        val errorCode = exception?.code
        val errorMsg = exception?.message
        WebViewAnalyticsUtils.trackOfflineManifestEnd(
            type,
            isSuccess,
            totalTime,
            errorCode,
            errorMsg
        )
    }
}
