package com.yh.sdk.web.offline.bean

/**
 * description: 拦截失败错误码
 */
object OfflineInterceptErrorCode {
    /**
     * These codes only mean something within this object. The same numbers are reused with other
     * meanings by the other error-code objects, so -1 here is URL_INVALID.
     */
    const val URL_INVALID = -1 //url非法

    const val NOT_FOUND_PACKAGE = -2 //离线包未匹配

    const val NOT_FOUND_FILE = -3 //未找到本地文件

    const val IO_ERROR = -4 //文件读取异常
}
