package com.yh.sdk.attribution.constants

/**
 * @description  事件等级
 */
enum class EventType {
    /**
     * UNKNOWN marks a level value that matches none of the others.
     */
    UNKNOWN, //未知参数
    NORMAL, //正常事件
    DECISIONING, //预备评估分析
    FAILED, //评估失败
    DISCOUNT//折扣（无排重）
}
