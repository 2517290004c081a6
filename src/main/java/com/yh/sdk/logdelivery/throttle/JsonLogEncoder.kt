/*
 * Uses the same database and envelope as JsonLogStore, but adds each entry's content as a JSON
 * string, so it is escaped rather than nested, and it overrides no send or error hooks.
 */
package com.yh.sdk.logdelivery.throttle

import android.content.Context
import com.yh.sdk.logdelivery.codec.StringDecoder
import org.json.JSONArray
import org.json.JSONObject

class JsonLogEncoder(
    context: Context,
    dbName: String,
    override val tag: String,
) : RateLimitedLogStore(
    database = JsonLogDatabase(context, dbName)
) {
    override fun encode(batch: List<LogEntry>): String {
        val root = JSONObject()
        val array = JSONArray()
        batch.forEach { array.put(it.getContent()) }
        root.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), array)
        return root.toString()
    }
}
