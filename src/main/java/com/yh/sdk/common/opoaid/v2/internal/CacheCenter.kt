/*
 * Process-wide in-memory cache of identifier results keyed by each config's cache key, consulted
 * only when that config's memory setting is enabled. Reads go without a lock through a volatile
 * map reference, while writes and clears swap in a whole new map under a class lock.
 */
package com.yh.sdk.common.opoaid.v2.internal

import com.yh.sdk.common.opoaid.v2.model.IdentifierResult
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

internal object CacheCenter {

    @Volatile
    private var map: HashMap<String, IdentifierResult> = hashMapOf()

    internal fun get(config: ProviderConfig): IdentifierResult? {
        return if (config.memoryConfig.isEnabled) {
            map[config.cacheKey]
        } else {
            null
        }
    }

    internal fun put(config: ProviderConfig, result: IdentifierResult) {
        if (!config.memoryConfig.isEnabled) {
            return
        }
        val key = config.cacheKey
        // Skipping an equal result avoids taking the lock and copying the map.
        if (map[key] == result) {
            return
        }
        synchronized(CacheCenter::class.java) {
            if (map[key] == result) {
                return
            }
            // copy-on-write so readers never see a map being modified
            map = HashMap(map).apply {
                put(key, result)
            }
        }
    }

    fun clear() {
        synchronized(CacheCenter::class.java) {
            map = HashMap()
        }
    }
}
