/*
 * Uploads logs whose stored content is JSON object text, nesting the parsed objects in one array
 * under a single key. Every upload result is also passed to a BLogStore that shares the same
 * repository.
 */
package com.yh.sdk.logdelivery.store

import android.content.Context
import com.yh.sdk.logdelivery.codec.StringDecoder
import com.yh.sdk.logdelivery.throttle.JsonLogDatabase
import com.yh.sdk.logdelivery.throttle.LogEntry
import com.yh.sdk.logdelivery.throttle.RateLimitedLogStore
import org.json.JSONArray
import org.json.JSONObject

class JsonLogStore(
    context: Context,
    dbName: String,
    override val tag: String,
) : RateLimitedLogStore(
    database = JsonLogDatabase(context, dbName)
) {
    val backupStore = BLogStore(logRepository)
    /**
     * Failures reach the backup store after the base handling.
     */
    override fun onError(cls: Class<*>, url: String?, e: Throwable?) {
        super.onError(cls, url, e)
        backupStore.reportFailure(cls, url, e)
    }

    override fun onSent(sentLogs: List<LogEntry>) {
        super.onSent(sentLogs)
        backupStore.reset(sentLogs)
    }

    override fun encode(batch: List<LogEntry>): String {
        val root = JSONObject()
        val array = JSONArray()
        // JSONObject throws JSONException when an entry's content is not JSON object text.
        batch.forEach { array.put(JSONObject(it.getContent())) }
        root.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), array)
        return root.toString()
    }
}
