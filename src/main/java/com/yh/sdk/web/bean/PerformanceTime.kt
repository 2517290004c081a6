/*
 * Holds a random per-instance transaction id and two optional load timestamps.
 */
package com.yh.sdk.web.bean

import java.util.UUID

class PerformanceTime {
    var transId = UUID.randomUUID().toString()
    var apiLoadUrlTime: Long? = null
    var webViewLoadUrlTime: Long? = null
}
