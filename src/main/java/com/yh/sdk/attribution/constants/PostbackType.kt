package com.yh.sdk.attribution.constants

/**
 * @description  回传类型
 */
enum class PostbackType {
    /**
     * Discount and incremental postbacks each have their own endpoint and ack path in
     * Constants.API.
     */
    DISCOUNT_POSTBACK,  //折扣回传（含增量）
    INCREMENTAL_POSTBACK,//增量回传
}
