package com.yh.sdk.attribution.bean

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * 折叠存储的事件实体
 */
data class DiscountPostEvent(
    val channels: List<String>?,
    @SerializedName("event_params")
    val eventParams: JSONObject?,
    val timestamp: Long?
)
