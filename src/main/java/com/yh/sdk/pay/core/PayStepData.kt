/*
 * Records one payment attempt: its channel, a fresh random transaction id, and mutable fields
 * filled in as the flow advances.
 */
package com.yh.sdk.pay.core

import android.os.SystemClock

import com.yh.sdk.pay.bean.ChannelQueryProductInfoBean

import java.util.UUID

data class PayStepData(
  /**
   * 支付渠道id
   */
  val channelId: String,
  /**
   * 本次唯一事务id
   */
  val transactionId: String = UUID.randomUUID().toString(),
  var productId: String? = null,
  var payId: String? = null,
  var orderId: String? = null,
  var isRetrieve: Boolean = false,
  var retrieveType: String? = null,
  var chProductInfo: ChannelQueryProductInfoBean? = null,
  var startTime: Long = SystemClock.elapsedRealtime()
) {
  /**
   * Milliseconds since creation on the monotonic boot clock, for example start 1000 and now 4500
   * give 3500.
   */
  fun getTotalTime() = SystemClock.elapsedRealtime() - startTime
}
