/*
 * Holds the order string that AliPay passes unchanged to the Alipay SDK.
 */
package com.yh.sdk.pay.alipay.bean

data class AliPaymentData(val orderStr: String)
