package com.yh.sdk.attribution.bean

import com.google.gson.annotations.SerializedName

/**
 * 折叠优化的事件实体
 */
data class DiscountEventBean(
    @SerializedName("role_type")
    val roleType: Int?,
    @SerializedName("role_events")
    val roleEvents: Map<String, DiscountRoleEventBean>?
)
