/*
 * Holds the module's shared Printer and logs each Unity-bridge call at debug level as
 * unity_invoke_ plus the method name.
 */
package com.yh.sdk.attribution.utils

import com.yh.sdk.common.log.ILogUtils
import com.yh.sdk.common.log.LoggerPrinter
import com.yh.sdk.common.log.Printer

object AttributionLogUtils : ILogUtils {
    val log: Printer = LoggerPrinter("com.yh.sdk:attribution-base", "3.0.4")

    fun unityInvokeDebug(methodName: String) {
        log.d("unity_invoke_" + methodName)
    }
}
