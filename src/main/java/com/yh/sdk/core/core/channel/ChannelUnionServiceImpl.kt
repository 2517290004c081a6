/*
 * Keeps one JSONObject per channel id in memory for the IChannelUnionService singleton. The union
 * id is read from the stored object by a key from Resources.
 */
package com.yh.sdk.core.core.channel

import com.yh.sdk.component.api.annon.ServiceAnno
import com.yh.sdk.component.api.annon.SingletonInstance
import com.yh.sdk.core.Resources
import com.yh.sdk.core.spi.IChannelUnionService

import org.json.JSONObject

@ServiceAnno(IChannelUnionService::class)
@SingletonInstance
class ChannelUnionServiceImpl : IChannelUnionService {

    private var channelUnionInfoMap: MutableMap<String, JSONObject?> = mutableMapOf()

    override fun getChannelUnionId(channelId: String): String? {
        // An unknown channel or a stored null gives null.
        return channelUnionInfoMap[channelId]?.optString(Resources.get(byteArrayOf(), byteArrayOf())) ?: null
    }

    override fun getChannelUnionInfo(channelId: String): JSONObject? {
        return channelUnionInfoMap[channelId]
    }

    override fun setChannelUnionInfo(channelId: String, info: JSONObject?) {
        // Storing null keeps the channel id as a key, and later lookups for it return null.
        channelUnionInfoMap[channelId] = info
    }
}
