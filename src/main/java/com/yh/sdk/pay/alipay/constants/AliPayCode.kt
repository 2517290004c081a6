/*
 * Names the Alipay resultStatus strings that AliPay compares with AliPayRes.resultStatus, plus one
 * interface-call success code.
 */
package com.yh.sdk.pay.alipay.constants

object AliPayCode {

    /**
     * AliPay does not match PAY_FAILED, PAY_REPEAT and NETWORK_ERROR, so they reach its generic
     * -1001 failure branch.
     */
    object StatusCode {
        const val SUCCESS = "9000" // 处理成功
        const val WAITING_RESULT = "8000" // 待通知
        const val PAY_FAILED = "4000" // 订单支付失败
        const val PAY_REPEAT = "5000" // 重复支付
        const val CANCEL = "6001" // 用户取消操作
        const val NETWORK_ERROR = "6002" // 网络链接出错
        const val UNKNOWN_RESULT = "6004" // 未知支付结果，需要查询订单支付结果
    }

    object Code {
        const val SUCCESS = "10000" //接口调用成功
    }
}
