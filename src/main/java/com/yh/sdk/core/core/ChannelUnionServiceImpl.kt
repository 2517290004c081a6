/*
 * Keeps per-channel JSON info in an in-memory map, registered as the singleton
 * IChannelUnionService; the setter stores an object per channel and the getters read it back.
 */
package com.yh.sdk.core.core

import com.yh.sdk.component.api.annon.ServiceAnno
import com.yh.sdk.component.api.annon.SingletonInstance
import com.yh.sdk.core.spi.IChannelUnionService

import org.json.JSONObject

@ServiceAnno(IChannelUnionService::class)
@SingletonInstance
class ChannelUnionServiceImpl : IChannelUnionService {
    private val channelUnionInfoMap = mutableMapOf<String, JSONObject?>()

    override fun setChannelUnionInfo(
        channel: String, chUnionInfo: JSONObject?
    ) {
        // A later call for the same channel replaces the earlier entry; null may be stored.
        channelUnionInfoMap[channel] = chUnionInfo
    }

    override fun getChannelUnionInfo(channel: String): JSONObject? {
        return channelUnionInfoMap[channel]
    }

    override fun getChannelUnionId(channel: String): String? {
        // Null when nothing or null is stored for the channel; an entry lacking "uid" gives an
        // empty string from optString.
        return channelUnionInfoMap[channel]?.optString("uid")
    }

}
