/*
 * Stores and reads channel union data keyed by a channel server code, either as a whole JSONObject
 * or as an id string.
 */
package com.yh.sdk.core.spi;

import org.json.JSONObject;

public interface IChannelUnionService {
    void setChannelUnionInfo(String channelServerCode, JSONObject unionInfo);
    JSONObject getChannelUnionInfo(String channelServerCode);
    String getChannelUnionId(String channelServerCode);
}
