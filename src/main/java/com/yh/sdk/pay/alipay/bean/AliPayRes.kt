/*
 * Turns the Alipay SDK's result map into a typed result. A missing resultStatus key gives null,
 * while a missing memo or result just stays null.
 */
package com.yh.sdk.pay.alipay.bean

data class AliPayRes(val resultStatus: String, val memo: String?, val result: String?) {

    companion object {
        fun newInstance(map: Map<String, String>): AliPayRes? {
            val retStatus = map["resultStatus"]
            val memo = map["memo"]
            val result = map["result"]
            return retStatus?.let {
                AliPayRes(it, memo, result)
            }
        }
    }

}
