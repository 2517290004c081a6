package com.yh.sdk.attribution.constants

/**
 * @description  事件状态：
 */
enum class EventStatus {
    NOT_POSTBACK,  // 未回传
    NORMAL_POSTBACK, // 普通回传
    /**
     * This one state also covers incremental postbacks; there is no separate incremental status.
     */
    DISCOUNT_POSTBACK // 折扣回传（包含增量）
}
