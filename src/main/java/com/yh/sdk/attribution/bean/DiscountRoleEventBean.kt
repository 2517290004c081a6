package com.yh.sdk.attribution.bean

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * 折叠优化的事件内容实体
 */
data class DiscountRoleEventBean(
    @SerializedName("status")
    val type: Int?,
    val channels: List<String>?,
    @SerializedName("event_params")
    val eventParams: JSONObject?,
    val timestamp: Long?
)
