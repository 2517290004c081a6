package com.yh.sdk.attribution.core

import com.yh.sdk.attribution.bean.ChannelInitInfo

import org.json.JSONObject

/**
 * @description  产品中要使用的方法
 */
interface IPlatformAttribution {

    /**
     * 初始化 配置信息
     *
     * @param channelInfos  不同渠道商配置的渠道信息
     */
    fun init(channelInfos: Map<String, ChannelInitInfo>?)

    /**
     * 用户进行注册时候
     *
     * @param channels  当前用户触发的激活事件，属于哪些归因渠道端
     * @param roleId         厂商透传的角色ID
     * @param extras         角色时间所携带的一些自定义参数
     */
    fun logRegister(channels:List<String>, roleId: String?, extras: JSONObject)

    /**
     * 登录
     *
     * @param channels  当前用户触发的激活事件，属于哪些归因渠道端
     * @param roleId    角色 ID / OtherID
     * @param extras    事件附加信息，待回传平台统计侧使用
     */
    fun logLogin(channels: List<String>, roleId: String?, extras: JSONObject )

    /**
     * 创建角色
     *
     * @param channels  当前用户触发的激活事件，属于哪些归因渠道端
     * @param roleId    角色 ID / OtherID
     * @param extras    事件附加信息，待回传平台统计侧使用
     */
    fun logRoleCreate(channels:List<String>, roleId: String, extras:JSONObject)

    /**
     * 角色升级
     *
     * @param channels   当前用户触发的激活事件，属于哪些归因渠道端
     * @param level      角色等级
     */
    fun logRoleLevelUpdate(channels:List<String>, level: Int)

    /**
     * 行为事件
     *
     * @param channels      当前用户触发的事件，属于哪些归因渠道端
     * @param eventName     事件名称
     * @param extras        事件附加信息
     */
    fun logEvent(channels:List<String>, eventName: String, extras: JSONObject )

    /**
     * 支付事件
     *
     * @param channels      当前用户触发的支付事件，属于哪些归因渠道端
     * @param extras        支付回调信息，待回传平台统计侧及内部支付统计使用
     */
    fun logPaySuccess(channels:List<String>?, extras: JSONObject )


    /**
     *  记录app留存天数
     *
     * @param channels   当前用户触发的激活事件，属于哪些归因渠道端
     * @param day  距离注册的天数
     */
    fun logDayStay(channels:List<String>, day: Int)

    /**
     *  记录app前台停留时间
     */
    fun logPageResume()

    /**
     *  记录app后台停留时间
     */
    fun logPagePause()
}
