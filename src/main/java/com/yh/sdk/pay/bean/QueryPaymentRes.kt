/*
 * Payment query reply; the list itself may be null.
 */
package com.yh.sdk.pay.bean

data class QueryPaymentRes(val payments: List<QueryPayment>?)
