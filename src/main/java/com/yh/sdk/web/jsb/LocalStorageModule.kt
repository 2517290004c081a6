/*
 * Gives web pages a localStorage-like key/value store over a JS bridge, with a separate MMKV store
 * for each host. Each bridge call reads the host (and usually a key) from its JSON arguments,
 * opens that host's store and passes the outcome to the callback.
 */
package com.yh.sdk.web.jsb

import com.tencent.mmkv.MMKV
import com.yh.sdk.core.spi.jsbridge.BaseJSModule
import com.yh.sdk.core.spi.jsbridge.JSValue
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONObject

object LocalStorageModule {

    const val MMKV_NAME_PREFIX = "yhsdk-WebView-Storage-"

    @JvmStatic
    private fun getMMKV(host: String?): MMKV {
        // A missing host reaches here as optString's default, so every call without a host shares
        // the store whose ID is the prefix alone.
        return MMKV.mmkvWithID(MMKV_NAME_PREFIX + host.orEmpty())
    }

    @JvmStatic
    fun storageGetItem(args: JSONObject, callback: BaseJSModule.JSCallback) {
        val host = args.optString("host")
        // A null fallback lets a missing key be told apart; this call then answers a bare null
        // instead of a wrapped value.
        val key = args.optString("key", null)
        if (key != null) {
            callback.onResult(JSValue(getMMKV(host).getString(key, null)))
        } else {
            callback.onResult(null)
        }
    }

    @JvmStatic
    fun storageSetItem(args: JSONObject, callback: BaseJSModule.JSCallback) {
        val host = args.optString("host")
        val key = args.optString("key", null)
        val value = args.optString("value")
        if (key != null) {
            // Passes on MMKV's encode result, so the page learns whether the write succeeded.
            callback.onResult(JSValue(getMMKV(host).encode(key, value)))
        } else {
            callback.onResult(JSValue(false))
        }
    }

    @JvmStatic
    fun storageRemoveItem(args: JSONObject, callback: BaseJSModule.JSCallback) {
        val host = args.optString("host")
        val key = args.optString("key", null)
        if (key != null) {
            getMMKV(host).removeValueForKey(key)
            // Reports true whether or not the key existed before.
            callback.onResult(JSValue(true))
        } else {
            callback.onResult(JSValue(false))
        }
    }

    @JvmStatic
    fun storageLength(args: JSONObject, callback: BaseJSModule.JSCallback) {
        val host = args.optString("host")
        // Counts only the keys in this host's store.
        val length = getMMKV(host).count()
        callback.onResult(JSValue(length))
    }

    @JvmStatic
    fun storageGetKeys(args: JSONObject, callback: BaseJSModule.JSCallback) {
        val host = args.optString("host")
        // Lists only this host's keys, as a JSON array for the page.
        val keys = JSONArray(getMMKV(host).allKeys())
        callback.onResult(JSValue(keys))
    }

}
