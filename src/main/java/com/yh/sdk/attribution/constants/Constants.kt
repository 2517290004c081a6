/*
 * Holds the attribution module's server endpoints, retry and timeout settings, and MMKV cache
 * keys. BASE_URL is not fixed: each read asks the YHSDK singleton for the "YHAttribution" URL, so
 * the host is resolved at call time. The path constants are compile-time values. Each postback
 * path has a matching acknowledgement path ending in "/success". RETRY_TIMES is 3, and
 * REQUEST_TIMEOUT works out to 40000 milliseconds.
 */
package com.yh.sdk.attribution.constants

import com.yh.sdk.core.core.YHSDK

class Constants {
    //接口相关
    object API {
        /**
         * 衍生服务 归因服务器域名。
         */
        val BASE_URL: String
            get() = YHSDK.sharedInstance().getUrl("YHAttribution")

        /**
         * 激活回传接口
         */
        const val ACTIVATE_API: String = "/apis/v1/activate"

        /**
         * 折扣回传接口
         */
        const val DISCOUNT_POATBACK_API: String = "/apis/v1/payment"

        /**
         * 增量回传接口
         */
        const val INCREMENTAL_POSTBACK_API: String = "/apis/v1/incremental"

        /**
         * 激活回应接口路径
         */
        const val ACK_ACTIVATE_API: String = "/apis/v1/activate/success"

        /**
         * 折扣回应接口路径
         */
        const val ACK_DISCOUNT_API: String = "/apis/v1/payment/success"

        /**
         * 增量回应接口路径
         */
        const val ACK_INCREMENTAL_API: String = "/apis/v1/incremental/success"

        /**
         * 回传重试次数
         */
        const val RETRY_TIMES: Long = 3

        /**
         * 请求超时时间 40 秒
         */
        const val REQUEST_TIMEOUT: Long = 40 * 1000
    }

    //mmkv缓存
    object MMKVKey {
        /**
         * Name of the MMKV store that holds the keys below.
         */
        const val MMKV_NAME: String = "yhsdk-Attribution"
        /**
         * Same "," literal that AttributionSQLLiteHelper uses to join and split stored channel
         * lists.
         */
        const val CHANNEL_SPLIT_CONSTANT:String = ","
        /**
         * 激活数据缓存
         */
        const val ACTIVATE_DATA = "ActivateData"

        /**
         * 激活状态缓存 （是否激活）
         */
        const val ACTIVATE_STATUS = "ActivateStatus"

        /**
         * 折扣回传时间码
         */
        const val DISCOUNT_TIME = "DiscountTime"

        /**
         * 增量回传时间码
         */
        const val INCREMENTAL_TIME = "IncrementalTime"
    }
}
