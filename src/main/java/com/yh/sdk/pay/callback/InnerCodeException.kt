package com.yh.sdk.pay.callback

import com.yh.sdk.common.exception.CodeException

/**
 * 带内部错误码的异常
 */
class InnerCodeException(code: Int, val innerCode: String?, msg: String?)
  : CodeException(code, msg)
