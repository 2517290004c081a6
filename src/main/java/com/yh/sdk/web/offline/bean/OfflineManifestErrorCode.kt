package com.yh.sdk.web.offline.bean

/**
 * description: 网页离线拉取清单失败错误码
 */
object OfflineManifestErrorCode {
    /**
     * Values overlap with the other error-code objects, so -1 here means NETWORK_ERROR, not
     * URL_INVALID.
     */
    const val NETWORK_ERROR = -1 //network错误

    const val IO_ERROR = -2 //保存清单出错

    const val PARAMETER_ERROR = -3 //参数错误
}
