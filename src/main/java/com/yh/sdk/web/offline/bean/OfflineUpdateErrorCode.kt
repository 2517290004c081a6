package com.yh.sdk.web.offline.bean

/**
 * description: 离线包更新失败错误码
 */
object OfflineUpdateErrorCode {
    /**
     * Scoped to updates; the same numbers carry different meanings in the other error-code
     * objects.
     */
    const val CANCEL = -1 //任务取消

    const val NETWORK_ERROR = -2 //网络请求或下载压缩包错误

    const val IO_ERROR = -3 //读取压缩包文件出错

    const val MKDIR_ERROR = -4 //创建相关文件目录失败

    const val RENAME_ERROR = -5 //重命名目录出错

    const val MD5_ERROR = -6 //md5校验不同

    const val UNZIP_ERROR = -7 //解压失败
}
