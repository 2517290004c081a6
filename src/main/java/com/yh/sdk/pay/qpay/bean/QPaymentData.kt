/*
 * Holds the QQ wallet pay parameters from a PaymentRes; channelPurchase copies each field into
 * PayApiV2, and developerPayload becomes extData, from which the payId is read back.
 */
package com.yh.sdk.pay.qpay.bean

data class QPaymentData(
    val appid: String,
    val callbackScheme: String,
    val timestamp: String,
    val developerPayload: String,
    val noncestr: String,
    val `package`: String,
    val partnerid: String,
    val prepayId: String,
    val qqSignType: String,
    val sign: String,
    val qqSign: String
)
