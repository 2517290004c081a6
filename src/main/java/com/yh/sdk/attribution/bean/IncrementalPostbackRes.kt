package com.yh.sdk.attribution.bean

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * 多域同步增量events结构
 */
data class IncrementalPostbackRes(
    @SerializedName("role_type")
    val roleType: Int?,
    val time: Long,
    val channels: List<String>?,
    val events: Map<String, JSONObject>?
)
