package com.yh.sdk.attribution.core

import com.yh.sdk.attribution.bean.ChannelInitInfo

import org.json.JSONException
import org.json.JSONObject

/**
 * @description  虚拟层接口定义
 */
interface IVirtualAttribution {

    /**
     * 初始化
     *
     * @param channelInfos  不同渠道商配置的渠道信息
     */
    fun virtualInit(channelInfos: Map<String, ChannelInitInfo>?)

    /**
     * 支付成功后，产品层比较复杂，方法统一为支付后回传
     * @param channels  当前用户触发的支付事件，属于哪些归因渠道端
     * @param extras    支付的详细信息
     */
    @Throws(JSONException::class)
    fun virtualLogPaySuccess(channels:List<String>, extras:JSONObject)

}
