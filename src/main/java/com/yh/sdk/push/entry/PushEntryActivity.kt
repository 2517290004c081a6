/*
 * Runs when a push notification is opened. It reports the click using the notification's payload,
 * starts the app's own launch screen, and then closes itself.
 */
package com.yh.sdk.push.entry

import android.app.Activity
import android.os.Bundle

import com.google.gson.reflect.TypeToken
import com.yh.sdk.common.util.GsonUtils
import com.yh.sdk.push.util.PushAnalyticsUtils

class PushEntryActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analytics()
        startActivity(packageManager.getLaunchIntentForPackage(packageName)) //直接拉起应用
        finish()
    }

    private fun analytics() {
        val bundle = intent.extras
        // Parses the JSON string stored under DATA_KEY into a String-to-Any map, which is passed
        // to the click tracker as it is.
        val data = GsonUtils.getObject<MutableMap<String, Any>>(bundle?.getString(DATA_KEY), TypeToken.getParameterized(Map::class.java, String::class.java, Any::class.java).type)
        PushAnalyticsUtils.trackPushClick(data)
    }

    companion object {
        private const val DATA_KEY = "yh-data"
    }
}
