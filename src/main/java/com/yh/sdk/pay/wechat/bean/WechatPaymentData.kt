/*
 * Holds the fields of one WeChat payment order as immutable strings, plus a developerPayload value
 * that has no field comment, with equality and copying supplied by the data class.
 */
package com.yh.sdk.pay.wechat.bean

data class WechatPaymentData(
        /**
         * 公众账号ID
         */
        val appid: String,
        /**
         * 随机字符串
         */
        val noncestr: String,
        /**
         * 扩展字段
         */
        val `package`: String,
        /**
         * 商户号
         */
        val partnerid: String,
        /**
         * 预支付交易会话ID
         */
        val prepayId: String,
        /**
         * 时间戳
         */
        val timestamp: String,
        /**
         * 签名
         */
        val sign: String,
        val developerPayload: String
)
