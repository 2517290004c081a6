/*
 * Channel hook given a verification result; it reports completion or failure through
 * PayInnerCallback.
 */
package com.yh.sdk.pay.core

import com.yh.sdk.pay.bean.VerifyResultRes
import com.yh.sdk.pay.callback.PayInnerCallback

/**
 * 支付渠道操作finish方法
 */
interface IPayComplete {
  fun channelComplete(
    verifyRes: VerifyResultRes,
    completeCallback: PayInnerCallback<Unit>
  )
}
