package com.yh.sdk.web.offline.bean

/**
 * One zip of an offline package and its MD5 (hex). Built by Gson.
 */
data class Bundle(val url: String, val md5: String)
