/*
 * Serializable config record; only its client session and success count, which starts at zero, can
 * change.
 */
package com.yh.sdk.core.core.cfc

import java.io.Serializable

data class ConfigBean(
    val configId: String,
    val version: String,
    val updateTime: Long,
    val url: String,
    var _clientSession: String?,
    var _successCount: Long = 0
) : Serializable
