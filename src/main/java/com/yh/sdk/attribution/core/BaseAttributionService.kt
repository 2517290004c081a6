package com.yh.sdk.attribution.core

import org.json.JSONObject

/**
 * @description  所使用的 （设置/登录）等
 */
abstract class BaseAttributionService {

    /**
     * Only start and logEvent must be implemented. Every other hook does nothing by default, so a
     * call to a hook that is not overridden is dropped silently.
     */
    abstract fun start(atChannelId:String?)

    /**
     * @param roleId        角色 ID
     * @param jsonObj       事件附加信息，待回传平台统计侧使用
     */
    open fun logRegister(roleId: String?, jsonObj: JSONObject ) {}

    /**
     * @param roleId    角色 ID / OtherID
     * @param extras    事件附加信息，待回传平台统计侧使用
     */
    open fun logLogin(roleId: String?, extras: JSONObject) {}

    /**
     * @param roleId    角色 ID / OtherID
     * @param extras    事件附加信息，待回传平台统计侧使用
     */
    open fun logRoleCreate(roleId: String, extras: JSONObject) {}

    /**
     * @param level 角色等级
     */
    open fun logRoleLevelUpdate(level: Int) {}

    /**
     * 事件推送
     * @param eventName     事件名称
     * @param jsonObj       事件附加信息，待回传平台统计侧使用
     */
    abstract fun logEvent(eventName: String, jsonObj: JSONObject )

    /**
     * @param jsonObj    支付信息，待回传平台统计侧及内部支付统计使用
     */
    open fun logPaySuccess(jsonObj: JSONObject) {}

    /**
     * 记录App页面停留时间
     * 此事件主要记录app在前后台的停留时间，主要包含app从后台／锁屏切换到前台的停留时间
     */
    open fun logPageResume() {}

    /**
     * 记录App页面暂停
     */
    open fun logPagePause() {}

    /**
     * 记录留存天数
     * @param day   新增注册日期与当天的时间差
     */
    open fun dayStay(day: Int) {}

}
