/*
 * Builds analytics events for push delivery and push clicks: each method starts a map with the
 * value stored under "regId" (and, for delivery, the current time from TimeUtils), merges the
 * caller's data and sends it to the analytics service only if one is registered.
 */
package com.yh.sdk.push.util

import com.yh.sdk.component.api.ServiceManager
import com.yh.sdk.core.spi.IAnalyticsService
import com.yh.sdk.core.util.TimeUtils

object PushAnalyticsUtils {
    private const val EVENT_PUSH_RECEIVE = "push_receive"
    private const val EVENT_PUSH_CLICK = "push_click"

    /**
     * 推送点击后上报
     * */
    @JvmStatic
    fun trackPushClick(data: Map<String, Any>?) {
        val map = HashMap<String, Any>().apply {
            this["reg_id"] = PushSpUtils.getString("regId")
        }
        // Caller data is merged last, so a caller key named reg_id replaces the stored value.
        data?.let { map.putAll(it) }
        ServiceManager.get(IAnalyticsService::class.java)
            ?.track(EVENT_PUSH_CLICK, map, 2)
    }

    /**
     * 推送触达后上报
     * */
    @JvmStatic
    fun trackPushReceive(data: Map<String, Any>?) {

        val map = HashMap<String, Any>().apply {
            this["rec_time"] = TimeUtils.getRealNowTimeMillis()
            this["reg_id"] = PushSpUtils.getString("regId")
        }
        // Merged after rec_time and reg_id, so a caller key with either name overwrites the value
        // set above.
        data?.let { map.putAll(it) }
        ServiceManager.get(IAnalyticsService::class.java)
            ?.track(EVENT_PUSH_RECEIVE, map, 2)
    }

}
