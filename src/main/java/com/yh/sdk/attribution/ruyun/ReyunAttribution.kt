/*
 * Registers a singleton attribution service under the name "reyun" that forwards app events to the
 * Reyun Tracking SDK. Construction reads the app key and an event-name table from DataManager, and
 * `start` must run before any logging so that the SDK is initialised. `logEvent` renames events
 * through the table. Register, login and payment each map to a dedicated Tracking call. Any extra
 * JSON fields are flattened into positional "paramsN" maps, built from copies so that the caller's
 * JSONObject is never altered.
 */
package com.yh.sdk.attribution.ruyun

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
import com.yh.sdk.component.api.annon.SingletonInstance
import org.json.JSONObject
import java.util.LinkedHashMap

@Suppress("UNUSED")
@ServiceAnno(name = ["reyun"], value = [BaseAttributionService::class])
@SingletonInstance
class ReyunAttribution : BaseAttributionService() {

    /**
     * Set once in init; construction throws CodeException(-1, "") when the "ReyunAppKey" value is
     * null or empty, so no instance exists without a key.
     */
    private val chAppKey: String
    /**
     * Empty when "ReyunEventNameMap" is absent; with duplicate event names, toMap keeps the last
     * pair.
     */
    private val eventNameMap: Map<String, String>

    init {
        chAppKey = DataManager.getString(
            Key.of("ReyunAppKey"),
            DataSource.INAPP
        ).also {
            if (it.isNullOrEmpty()) {
                throw CodeException(-1, "")
            }
        }!!

        // Entries are "reyunName=eventName", keyed by the event name
        eventNameMap =
            DataManager.getString(Key.of("ReyunEventNameMap"), DataSource.INAPP)?.let { evMap ->
                val map = evMap.split("&").asSequence().map {
                    val t = it.split("=")
                    // For the entry "ev1=click", t is ["ev1", "click"], which yields the pair
                    // "click" to "ev1".
                    t[1] to t[0]
                }.toMap()
                return@let map
            } ?: emptyMap()

    }

    override fun start(atChannelId: String?) {
        // Pre-init, debug mode, then init with the same key: the SDK is configured in this order
        // before any event is sent.
        Tracking.preInit(Component.getApplication().applicationContext, chAppKey)
        Tracking.setDebugMode(AppInfoUtils.isAppDebuggable())
        InitParameters().apply {
            appKey = chAppKey
            // A null channel id falls back to "_default_".
            channelId = atChannelId ?: "_default_"
            Tracking.initWithKeyAndChannelId(Component.getApplication(), this)
        }
    }

    override fun logEvent(eventName: String, jsonObj: JSONObject) {
        // Events missing from the table are silently dropped, and so are names mapped to an empty
        // string on the next line.
        val reyunEventName = eventNameMap[eventName] ?: return
        if (reyunEventName.isEmpty()) return

        Tracking.setEvent(
            reyunEventName,
            getReyunCustomEventParamsFromJSONObject(jsonObj.copy())
        )
    }

    /**
     * Only the role id is reported; jsonObj is ignored, and a null or empty id sends nothing.
     */
    override fun logRegister(roleId: String?, jsonObj: JSONObject) {
        if (roleId.isNullOrEmpty())
            return
        Tracking.setRegisterWithAccountID(roleId)
    }

    override fun logLogin(roleId: String?, extras: JSONObject) {
        if (roleId.isNullOrEmpty())
            return
        // server_id goes as its own argument and is excluded from the extras so it is not sent
        // twice.
        Tracking.setLoginSuccessBusiness(
            roleId,
            extras.optString("server_id"),
            getReyunNormalEventParamsFromJSONObject(extras.copy(listOf("server_id")))
        )
    }

    override fun logPaySuccess(jsonObj: JSONObject) {
        Tracking.setPayment(
            jsonObj.optString("transaction_id"),
            jsonObj.optString("pay_channel"),
            jsonObj.optString("currency_code"),
            jsonObj.optDouble("price").toFloat(),
            getReyunNormalEventParamsFromJSONObject(
                jsonObj.copy(
                    listOf(
                        "transaction_id",
                        "pay_channel",
                        "currency_code",
                        "price"
                    )
                )
            )
        )
    }

    /**
     * Field names are lost: {"a":1,"b":2} becomes params1=1, params2=2 in JSON key order, and keys
     * after the tenth are dropped.
     */
    private fun getReyunNormalEventParamsFromJSONObject(jsonObj: JSONObject): Map<String, Any?> {
        val params = LinkedHashMap<String, Any?>()
        val keys = jsonObj.keys()
        var i = 0
        while (keys.hasNext() && i < 10) {
            i++
            val key = keys.next()
            val value = jsonObj.opt(key)
            params["params$i"] = value
        }
        return params
    }

    /**
     * Slots param1–param4 are reserved for action type/value (set only when both are non-empty),
     * ltv and biz_no. Consumed keys are removed first so the loop cannot send them again; up to 6
     * remaining keys fill params5–params10.
     */
    private fun getReyunCustomEventParamsFromJSONObject(jsonObj: JSONObject): Map<String, Any?> {
        val params = LinkedHashMap<String, Any?>()
        val actionType = jsonObj.optString("ks_action_type")
        val actionValue = jsonObj.optString("ks_action_value")
        if (!actionType.isNullOrEmpty() && !actionValue.isNullOrEmpty()) {
            params["param1"] = actionType
            params["param2"] = actionValue
            jsonObj.remove("ks_action_type")
            jsonObj.remove("ks_action_value")
        }
        val ltv = jsonObj.optString("ltv")
        if (!ltv.isNullOrEmpty()) {
            params["param3"] = ltv
            jsonObj.remove("ltv")
        }
        val bizNo = jsonObj.optString("biz_no")
        if (bizNo.isNotEmpty()) {
            params["param4"] = bizNo
            jsonObj.remove("biz_no")
        }

        val keys = jsonObj.keys()
        var i = 0
        while (keys.hasNext() && i < 6) {
            i++
            val key = keys.next()
            val value = jsonObj.get(key)
            params["params${i + 4}"] = value
        }
        return params
    }

    /** A copy of this object without the given keys. */
    private fun JSONObject.copy(excludeKeys: Collection<String>? = null) =
        JSONObject(this, keys().asSequence().filter { excludeKeys.isNullOrEmpty() || it !in excludeKeys }.toList().toTypedArray())
}
