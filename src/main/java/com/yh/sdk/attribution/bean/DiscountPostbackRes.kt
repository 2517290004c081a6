package com.yh.sdk.attribution.bean

/**
 * 多域同步折叠events结构
 */
data class DiscountPostbackRes(
    val time: Long,
    val events: Map<String, DiscountEventBean>?
)
