/*
 * Static entry points for Unity, which passes every argument as a JSON string. Each method first
 * logs its own name through AttributionLogUtils.unityInvokeDebug. It then parses the strings with
 * GsonUtils: channel arrays become string lists, extras become JSONObject, and init data becomes a
 * map. Finally it forwards the result to the YHAttribution method of the same name. JvmStatic lets
 * native callers invoke these as static methods on the class.
 */
package com.yh.sdk.attribution

import com.google.gson.reflect.TypeToken
import com.yh.sdk.attribution.bean.ChannelInitInfo
import com.yh.sdk.attribution.utils.AttributionLogUtils
import com.yh.sdk.common.util.GsonUtils

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

/**
 * Unity hook抽象, 统一进行Json转换处理
 */
object AttributionUnityWrapper {

    // 数组转集合
    private fun convertToChannelList(channels: String): List<String> {
        // The element type is built at runtime with TypeToken because generics are erased. For
        // example, ["a","b"] becomes the list a, b, with an empty list given as the fallback
        // value.
        return GsonUtils.getObject(
            channels, TypeToken.getParameterized(List::class.java, String::class.java).type, listOf()
        )
    }

    // 数据转JSON
    private fun convertToJson(json: String?): JSONObject {
        // extras may be null. A new empty JSONObject is given as the fallback value.
        return GsonUtils.getObject(json, JSONObject::class.java, JSONObject())
    }


    @JvmStatic
    fun init(channelsInfo: String) {
        AttributionLogUtils.unityInvokeDebug("init")
        // The string is parsed as a JSON object whose keys are strings and whose values are
        // ChannelInitInfo. No fallback is given, which fits YHAttribution.init accepting a
        // nullable map.
        YHAttribution.init(
            GsonUtils.getObject(
                channelsInfo,
                TypeToken.getParameterized(
                    Map::class.java,
                    String::class.java,
                    ChannelInitInfo::class.java
                ).type
            )
        )
    }

    @JvmStatic
    fun virtualInit(channelsInfo: String) {
        AttributionLogUtils.unityInvokeDebug("virtualInit")
        // Same parsing as init, forwarded to the virtual initialisation path.
        YHAttribution.virtualInit(
            GsonUtils.getObject(
                channelsInfo,
                TypeToken.getParameterized(
                    Map::class.java,
                    String::class.java,
                    ChannelInitInfo::class.java
                ).type
            )
        )
    }

    @JvmStatic
    fun logEvent(channels: String, eventName: String, extras: String?) {
        AttributionLogUtils.unityInvokeDebug("logEvent")
        YHAttribution.logEvent(convertToChannelList(channels), eventName, convertToJson(extras))
    }

    @JvmStatic
    fun logRegister(channels: String, roleId: String?, extras: String?) {
        AttributionLogUtils.unityInvokeDebug("logRegister")
        YHAttribution.logRegister(
            convertToChannelList(channels), roleId, convertToJson(
                extras
            )
        )
    }

    @JvmStatic
    fun logLogin(channels: String, roleId: String?, extras: String?) {
        AttributionLogUtils.unityInvokeDebug("logLogin")
        YHAttribution.logLogin(
            convertToChannelList(channels), roleId, convertToJson(
                extras
            )
        )
    }

    @JvmStatic
    fun logDayStay(channels: String, day: Int) {
        AttributionLogUtils.unityInvokeDebug("logDayStay")
        // day is passed through unchanged. Only the channel list is parsed.
        YHAttribution.logDayStay(convertToChannelList(channels), day)
    }

    @JvmStatic
    fun logRoleCreate(channels: String, roleId: String, extras: String?) {
        AttributionLogUtils.unityInvokeDebug("logRoleCreate")
        YHAttribution.logRoleCreate(
            convertToChannelList(channels), roleId, convertToJson(
                extras
            )
        )
    }

    @JvmStatic
    fun logRoleLevelUpdate(channels: String, level: Int) {
        AttributionLogUtils.unityInvokeDebug("logRoleLevelUpdate")
        // level is passed through unchanged alongside the parsed channel list.
        YHAttribution.logRoleLevelUpdate(convertToChannelList(channels), level)
    }

    @JvmStatic
    fun logPaySuccess(channels: String, extra: String?) {
        AttributionLogUtils.unityInvokeDebug("logPaySuccess")
        YHAttribution.logPaySuccess(convertToChannelList(channels), convertToJson(extra))
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun virtualLogPaySuccess(channels: String, extra: String?) {
        AttributionLogUtils.unityInvokeDebug("virtualLogPaySuccess")
        YHAttribution.virtualLogPaySuccess(convertToChannelList(channels), convertToJson(extra))
    }

    @JvmStatic
    fun registerIncrementalPostbackExtrasParams(extra: String?) {
        AttributionLogUtils.unityInvokeDebug("registerIncrementalPostbackExtrasParams")
        // Takes only extras, with no channel list, and registers them as a single JSONObject.
        YHAttribution.registerIncrementalPostbackExtrasParams(convertToJson(extra))
    }
}
