/*
 * Public facade for attribution that forwards every call unchanged to
 * AttributionManager.sharedInstance. JvmStatic lets Java callers use the methods as statics on the
 * object. init and virtualInit accept a nullable map of ChannelInitInfo keyed by string. The
 * logging methods take a list of channel names plus non-null JSONObject extras, or an int for day
 * and level.
 */
package com.yh.sdk.attribution

import com.yh.sdk.attribution.bean.ChannelInitInfo
import com.yh.sdk.attribution.core.AttributionManager

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

/**
 * 投放对外抽象
 */
object YHAttribution {

    @JvmStatic
    fun init(channelsInfo: Map<String, ChannelInitInfo>?) {
        // A null map is passed on as null, and the manager decides how to handle it.
        AttributionManager.sharedInstance.init(channelsInfo)
    }

    @JvmStatic
    fun virtualInit(channelsInfo: Map<String, ChannelInitInfo>?) {
        AttributionManager.sharedInstance.virtualInit(channelsInfo)
    }

    @JvmStatic
    fun logEvent(channels: List<String>, eventName: String, extras: JSONObject) {
        AttributionManager.sharedInstance.logEvent(channels, eventName, extras)
    }

    @JvmStatic
    fun logRegister(channels: List<String>, roleId: String?, extras: JSONObject) {
        AttributionManager.sharedInstance.logRegister(channels, roleId, extras)
    }

    @JvmStatic
    fun logLogin(channels: List<String>, roleId: String?, extras: JSONObject) {
        AttributionManager.sharedInstance.logLogin(channels, roleId, extras)
    }

    @JvmStatic
    fun logDayStay(channels: List<String>, day: Int) {
        AttributionManager.sharedInstance.logDayStay(channels, day)
    }

    @JvmStatic
    fun logRoleCreate(channels: List<String>, roleId: String, extras: JSONObject) {
        AttributionManager.sharedInstance.logRoleCreate(channels, roleId, extras)
    }

    @JvmStatic
    fun logRoleLevelUpdate(channels: List<String>, level: Int) {
        AttributionManager.sharedInstance.logRoleLevelUpdate(channels, level)
    }

    @JvmStatic
    fun logPaySuccess(channels: List<String>, extra: JSONObject) {
        AttributionManager.sharedInstance.logPaySuccess(channels, extra)
    }

    @Throws(JSONException::class)
    @JvmStatic
    fun virtualLogPaySuccess(channels: List<String>, extra: JSONObject) {
        // Declares JSONException, which propagates from the manager's virtual pay success
        // handling.
        AttributionManager.sharedInstance.virtualLogPaySuccess(channels, extra)
    }

    @JvmStatic
    fun registerIncrementalPostbackExtrasParams(extra: JSONObject) {
        // Applies to no particular channel list; the extras are handed to the manager as they are.
        AttributionManager.sharedInstance.registerIncrementalPostbackExtrasParams(extra)
    }
}
