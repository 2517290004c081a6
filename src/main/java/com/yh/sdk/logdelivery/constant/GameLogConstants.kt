/*
 * Key names for the fields of a game log record, shared as string constants.
 */
package com.yh.sdk.logdelivery.constant

object GameLogConstants {

    const val SOURCE_ID = "source_id"
    const val UID = "uid"
    const val EVENT = "event"
    const val LOG_LEVEL = "log_level"
    const val APP_VERSION = "app_version"
    const val MSG = "msg"

}
