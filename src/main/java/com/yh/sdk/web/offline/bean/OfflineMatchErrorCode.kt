package com.yh.sdk.web.offline.bean

/**
 * description: 离线包匹配失败错误码
 */
object OfflineMatchErrorCode {
    /**
     * Codes are scoped to matching, so -5 here is unrelated to -5 in the update codes.
     */
    const val NOT_MATCH_RULE = -1 //未找到匹配前匹配规则

    const val NOT_FOUND = -2 //未找到匹配包

    const val IN_BLACKLIST = -3 //存在黑名单

    const val SWITCH_CLOSE = -4 //下发离线包能力开关关闭

    const val NETWORK_ERROR = -5 //网络请求错误

    const val VERSION_LOWER = -6 //清单版本比本地小
}
