/*
 * Builds a user-agent string by appending a fixed SDK token to the given one.
 */
package com.yh.sdk.web.container

import kotlin.jvm.JvmStatic

/**
 * UA 工具类
 */
class YHUserAgent {
    companion object {

        private const val USER_AGENT = "YHSDK/3.0 YHAndroid"

        /**
         * UA追加
         */
        @JvmStatic
        fun appendUserAgent(userAgent: String?): String {
            // Null or empty input yields the token alone; otherwise a space joins them, e.g. "A"
            // becomes "A YHSDK/3.0 YHAndroid".
            return if (userAgent.isNullOrEmpty()) {
                USER_AGENT
            } else {
                "$userAgent $USER_AGENT"
            }
        }
    }
}
