/*
 * Payment reply holding the payId and channel parameters of type T. Reading paymentReq before it
 * is set throws.
 */
package com.yh.sdk.pay.bean

data class PaymentRes<T>(val payId: String, val paramsMap: T){

    lateinit var paymentReq: PaymentReq
}
