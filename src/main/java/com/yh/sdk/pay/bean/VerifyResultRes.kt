/*
 * Carries one verification outcome for a payment.
 */
package com.yh.sdk.pay.bean

data class VerifyResultRes(
  val payId: String,
  val orderId: String,
  val productId: String,
  val status: String,
  val message: String
) {
  /**
   * Reading it before assignment throws.
   */
  lateinit var verifyResultReq: VerifyResultReq
}
