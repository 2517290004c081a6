/*
 * Configures BaseLogStore for SDK logs. It uses batches of 100 and posts them to the SDK log path
 * as one JSON object. Its logs array holds each stored string, parsed as JSON.
 */
package com.yh.sdk.core.log.store

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * sdk 日志的存储类
 */
class SdkLogStore internal constructor(context: Context) :
    BaseLogStore(SdkLogSQL(context)) {
    init {
        this.setMaxSize(100)
    }

    override fun getAPI(): String {
        return "/apis/v1/sdk/log"
    }

    override fun packageData(events: List<DBData>): String {
        val root = JSONObject()
        val temp = JSONArray()
        for (args in events) {
            temp.put(JSONObject(args.data))
        }
        root.put("logs", temp)
        return root.toString()
    }
}
