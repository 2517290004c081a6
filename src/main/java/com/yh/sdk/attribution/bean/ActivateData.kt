/*
 * Adds a serialized last_time timestamp to an activation response.
 */
package com.yh.sdk.attribution.bean

import com.google.gson.annotations.SerializedName
import com.yh.sdk.core.util.TimeUtils

class ActivateData(
    finished: Boolean,
    coolDownTime: Long,
    @SerializedName("last_time")
    val lastTime: Long,
    eventId: String,
    intercept: List<String>
) : ActivateRes(finished, coolDownTime, eventId, intercept) {

    /**
     * Wraps res by copying its four fields and stamping the current real time as lastTime.
     */
    constructor (res: ActivateRes) : this(res.finished, res.coolDownTime, TimeUtils.getRealNowTimeMillis(), res.eventId, res.intercept)
}
