/*
 * Like GameLogStore, but each stored record goes into the "logs" array as a plain string,
 * unparsed.
 */
package com.yh.sdk.logdelivery.store

import android.content.Context
import com.yh.sdk.core.log.store.DBData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GameRawLogStore(context: Context, dbName: String, private val api: String)
    : BaseGameLogStore(GameLogSQL(context, dbName)) {

    @Throws(JSONException::class)
    override fun packageData(events: List<DBData>): String {
        val total = JSONObject()
        val ary = JSONArray()
        for (e in events) {
            // Stored text {"a":1} is sent escaped, as "{\"a\":1}".
            val data = e.data
            ary.put(data)
        }
        total.put("logs", ary)
        return total.toString()
    }

    override fun getAPI(): String {
        return this.api
    }
}
