/*
 * Base log entry holding only the row id that deleteLogs matches on.
 */
package com.yh.sdk.core.log2

open class LogItem(
    val id: String
)
