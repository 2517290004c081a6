/*
 * Wraps a mutable multimap as a ParamFormatter.ValueLookup, so joinEntries can fetch each key's
 * value list.
 */
package com.yh.sdk.core.interceptor

class MapLookup(
    private val map: MutableMap<String, MutableList<String>>,
) : ParamFormatter.ValueLookup<String, List<String>> {
    override fun apply(key: String): List<String>? {
        return map[key]
    }
}
