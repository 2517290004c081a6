/*
 * One queried payment record: pay, order and product ids, the channel name and a raw status
 * string.
 */
package com.yh.sdk.pay.bean

data class QueryPayment(val payId: String,
                        val orderId: String,
                        val productId: String,
                        val payChannel: String,
                        val status: String)
