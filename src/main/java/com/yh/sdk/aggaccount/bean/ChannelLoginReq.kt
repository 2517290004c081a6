/*
 * Pairs a channel login session string with optional extra JSON data.
 */
package com.yh.sdk.aggaccount.bean

import org.json.JSONObject

data class ChannelLoginReq(
    var session: String,
    var extra: JSONObject?,
)
