/*
 * Bridges the attribution service interface to the Reyun Tracking library, under the service name
 * "reyun". The app key and the event-name map are read from in-app data once, when the instance is
 * built. start() hands the key and a channel id to Tracking. Each log method copies the incoming
 * JSON, takes out the fields Reyun wants as named arguments, and turns the remaining keys into
 * positional params maps.
 */
package com.yh.sdk.attribution.reyun

import com.reyun.tracking.sdk.InitParameters
import com.reyun.tracking.sdk.Tracking
import com.yh.sdk.attribution.core.BaseAttributionService
import com.yh.sdk.common.exception.CodeException
import com.yh.sdk.common.util.AppInfoUtils
import com.yh.sdk.component.Component
import com.yh.sdk.component.api.DataManager
import com.yh.sdk.component.api.DataSource
import com.yh.sdk.component.api.Key
import com.yh.sdk.component.api.annon.ServiceAnno
import org.json.JSONObject

@ServiceAnno(name = ["reyun"], value = [BaseAttributionService::class])
class ReyunAttribution : BaseAttributionService() {

    /**
     * Read at construction, so a null or empty key makes building the service throw CodeException
     * instead of failing later inside Tracking.
     */
    private val chAppKey = DataManager.getString(Key.of("ReyunAppKey"), DataSource.INAPP).also {
        if (it.isNullOrEmpty()) throw CodeException(-1, "")
    }

    /**
     * Config format is "a=b&c=d"; each pair maps b to a, e.g. "pay_ok=purchase" maps "purchase" to
     * "pay_ok". Every entry must contain "=" or construction throws. A later duplicate key wins. A
     * missing config gives an empty map.
     */
    private val eventNameMap = DataManager.getString(Key.of("ReyunEventNameMap"), DataSource.INAPP)?.split("&")?.associate {
        val list = it.split("=")
        list[1] to list[0] // 上报的事件名：真实事件名
    }.orEmpty()

    override fun start(atChannelId: String?) {
        Tracking.preInit(Component.getApplication().applicationContext, chAppKey)
        Tracking.setDebugMode(AppInfoUtils.isAppDebuggable())

        val initParameters = InitParameters()
        initParameters.appKey = chAppKey
        // A null channel falls back to the literal "_default_"; an empty string is passed through
        // unchanged.
        initParameters.channelId = if (atChannelId == null) "_default_" else atChannelId
        Tracking.initWithKeyAndChannelId(Component.getApplication(), initParameters)
    }

    override fun logEvent(eventName: String, jsonObj: JSONObject) {
        // Only names present in eventNameMap reach Reyun; every other event is silently dropped.
        val eventId = eventNameMap[eventName]
        if (eventId.isNullOrEmpty()) return
        // The copy matters because the custom-params builder removes keys, which would otherwise
        // change the caller's object.
        Tracking.setEvent(eventId, getReyunCustomEventParamsFromJSONObject(jsonObj.excludeCopy()))
    }

    /**
     * jsonObj is ignored; nothing is sent when roleId is null or empty.
     */
    override fun logRegister(roleId: String?, jsonObj: JSONObject) {
        if (!roleId.isNullOrEmpty()) {
            Tracking.setRegisterWithAccountID(roleId)
        }
    }

    override fun logLogin(roleId: String?, extras: JSONObject) {
        if (!roleId.isNullOrEmpty()) {
            // server_id goes as its own argument (empty if absent) and is excluded so it does not
            // also fill a params slot.
            Tracking.setLoginSuccessBusiness(roleId, extras.optString("server_id"), getReyunNormalEventParamsFromJSONObject(extras.excludeCopy(listOf("server_id"))))
        }
    }

    /**
     * Missing string fields become empty strings; a missing price becomes NaN, which is passed on
     * as a NaN float.
     */
    override fun logPaySuccess(jsonObj: JSONObject) {
        Tracking.setPayment(
            jsonObj.optString("transaction_id"),
            jsonObj.optString("pay_channel"),
            jsonObj.optString("currency_code"),
            jsonObj.optDouble("price").toFloat(),
            getReyunNormalEventParamsFromJSONObject(jsonObj.excludeCopy(listOf("transaction_id", "pay_channel", "currency_code", "price")))
        )
    }
    /**
     * Builds a new object holding only the keys not excluded; with null or empty excludeKeys every
     * key is kept.
     */
    private fun JSONObject.excludeCopy(excludeKeys: Collection<String>? = null) = JSONObject(this, keys().asSequence().filter {
        excludeKeys.isNullOrEmpty() || !excludeKeys.contains(it)
    }.toList().toTypedArray())

    /**
     * 非自定义事件
     * 1. 上报参数将按照遍历顺序排序，只取前10个
     * 2. 设置params参数名，从params1到params10
     */
    private fun getReyunNormalEventParamsFromJSONObject(jsonObj: JSONObject): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()

        val keyValues = jsonObj.keys()
        var count = 0
        while (keyValues.hasNext() && count < 10) {
            val key = keyValues.next()
            count++
            map["params$count"] = jsonObj.opt(key)
        }

        return map
    }

    /**
     * 自定义事件
     * 1.字段：
     *   param1~param4 => 固定字段
     *   params+数字 => 其余上报参数名，从5开始递增
     */
    private fun getReyunCustomEventParamsFromJSONObject(jsonObj: JSONObject): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()

        // Both action fields must be non-empty to fill param1/param2; if either is missing, both
        // stay in jsonObj and are numbered below like any other key.
        jsonObj.optString("ks_action_type").let {
            if (it.isNotEmpty()) {
                jsonObj.optString("ks_action_value").let { value ->
                    if (value.isNotEmpty()) {
                        map["param1"] = it
                        map["param2"] = value
                        jsonObj.remove("ks_action_type")
                        jsonObj.remove("ks_action_value")
                    }
                }
            }
        }

        jsonObj.optString("ltv").let {
            if (it.isNotEmpty()) {
                map["param3"] = it
                jsonObj.remove("ltv")
            }
        }

        jsonObj.optString("biz_no").let {
            if (it.isNotEmpty()) {
                map["param4"] = it
                jsonObj.remove("biz_no")
            }
        }

        var count = 0
        val keyValues = jsonObj.keys()
        // Slots params5 to params10 take at most six leftover keys, e.g. leftovers a, b give
        // params5, params6. Note the fixed slots use the "param" prefix.
        while (keyValues.hasNext() && count < 6) {
            val key = keyValues.next()
            count++
            map["params${count + 4}"] = jsonObj.get(key)
        }

        return map
    }

}
