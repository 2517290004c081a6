/*
 * Forwards extra-data submission events to an analytics service looked up lazily once, and skips
 * tracking whenever that lookup yields null.
 */
package com.yh.sdk.aggaccount.util

import com.yh.sdk.component.api.ServiceManager
import com.yh.sdk.core.spi.IAnalyticsService

internal object AggAccountAnalytics {

    private val analytics: IAnalyticsService? by lazy {
        ServiceManager.get(IAnalyticsService::class.java)
    }

    fun trackSubmitExtraData(properties: String) {
        analytics?.track("submit_extra_data", properties)
    }

}
