/*
 * Callback that receives either an identifier result or a failure message.
 */
package com.yh.sdk.common.opoaid.v2.functions

import com.yh.sdk.common.opoaid.v2.model.IdentifierResult

/**
 * 获取标识符结果回调接口
 */
interface Consumer {
    fun onSuccess(result: IdentifierResult)
    fun onError(msg: String, throwable: Throwable? = null)
}
