/*
 * Builds one JSON payload from stored log items, reading and deleting them through a LogDatabase
 * that is handed to BaseLogStore.
 */
package com.yh.sdk.core.log2

import android.content.Context
import com.yh.sdk.core.Resources
import com.yh.sdk.core.internal.log.store.BaseLogStore
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonLogStore(context: Context) : BaseLogStore(LogDatabase(context)) {

    init {
        setBatchLimit(100)
    }

    override val logPath: String
        get() = Resources.get(byteArrayOf(), byteArrayOf())

    /**
     * Throws JSONException if any item's json is not a valid JSON object; an empty list gives a
     * wrapper holding an empty array.
     */
    @Throws(JSONException::class)
    override fun serializeLogs(logs: List<JsonLogItem>): String {
        val data = JSONObject()
        val array = JSONArray()

        logs.forEach { logItem ->
            // 解析原始字符串为 JSONObject 对象
            val originalJsonObject = JSONObject(logItem.json)
            array.put(originalJsonObject)
        }

        data.put(Resources.get(byteArrayOf(), byteArrayOf()), array)

        return data.toString()
    }
}
