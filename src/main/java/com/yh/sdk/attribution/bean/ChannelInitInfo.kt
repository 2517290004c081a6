/*
 * Holds an optional channel id, which may be null.
 */
package com.yh.sdk.attribution.bean

data class ChannelInitInfo(val channelId: String?)
