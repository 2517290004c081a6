/*
 * A payment request that also carries a channel user id, which may be null.
 */
package com.yh.sdk.pay.bean

open class ChUidPaymentReq(val channelUid: String?) : PaymentReq()
