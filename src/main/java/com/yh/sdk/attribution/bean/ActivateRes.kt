/*
 * Gson-mapped activation response whose cool_down and event_id keys map to camelCase properties;
 * open for extension.
 */
package com.yh.sdk.attribution.bean

import com.google.gson.annotations.SerializedName

open class ActivateRes(val finished: Boolean, @SerializedName("cool_down") val coolDownTime: Long,
                       @SerializedName("event_id") val eventId: String,
                       val intercept: List<String>)
