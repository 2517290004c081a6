/*
 * Game log store that posts to the API given at construction. It batches stored records as parsed
 * JSON objects inside a "logs" array.
 */
package com.yh.sdk.logdelivery.store

import android.content.Context
import com.yh.sdk.core.log.store.DBData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GameLogStore(context: Context, dbName: String, private val api: String) : BaseGameLogStore(GameLogSQL(context, dbName)) {

    @Throws(JSONException::class)
    override fun packageData(events: List<DBData>): String {
        val total = JSONObject()
        val ary = JSONArray()
        for (e in events) {
            // Each stored string must be a JSON object. Otherwise JSONException is thrown for the
            // whole batch.
            val data = JSONObject(e.data)
            ary.put(data)
        }
        total.put("logs", ary)
        return total.toString()
    }

    override fun getAPI(): String {
        return this.api
    }
}
