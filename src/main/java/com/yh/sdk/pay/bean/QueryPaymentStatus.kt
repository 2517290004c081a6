/*
 * Gives each payment status its lowercase string, for example PAID carries "paid".
 */
package com.yh.sdk.pay.bean

enum class QueryPaymentStatus(val status: String) {
    CREATED("created"), VERIFYING("verifying"),
    TIMEOUT("timeout"), PAID("paid"), INVALID("invalid")
}
