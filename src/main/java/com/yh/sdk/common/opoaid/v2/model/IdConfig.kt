/*
 * Mutable flags for two optional identifiers; clone copies them so later edits stay independent.
 */
package com.yh.sdk.common.opoaid.v2.model

class IdConfig(
    var isAaidEnabled: Boolean = false,
    var isVaidEnabled: Boolean = false,
) {
    fun clone(): IdConfig {
        return IdConfig(isAaidEnabled, isVaidEnabled)
    }
}
