/*
 * Mutable switch for in-memory caching; clone returns an independent copy.
 */
package com.yh.sdk.common.opoaid.v2.model

class MemoryConfig(
    var isEnabled: Boolean = false,
) {
    fun clone(): MemoryConfig {
        return MemoryConfig(isEnabled)
    }
}
