/*
 * Converts between URL query strings and string maps, decoding and encoding every key and value as
 * UTF-8 form data.
 */
package com.yh.sdk.pay.utils

import java.net.URLDecoder
import java.net.URLEncoder

import kotlin.jvm.JvmStatic

object PayUtils {
    @JvmStatic
    fun parseQueryStr(query: String?): Map<String, String> {
        val res = mutableMapOf<String, String>()
        // A null query gives an empty map.
        query?.let {
            val queryList = it.split("&")
            queryList.forEach { item ->
                val pair = item.split("=")
                // Items without exactly one '=' are skipped, so "flag" or "a=b=c" are dropped, and
                // a repeated key keeps its last value.
                if (pair.size == 2) {
                    val key = URLDecoder.decode(pair[0], "UTF-8")
                    val value = URLDecoder.decode(pair[1], "UTF-8")
                    res[key] = value
                }
            }
        }
        return res
    }

    @JvmStatic
    fun paramsToQueryStr(vararg keyValue: Pair<String, String>): String {
        return keyValue.joinToString("&") { pair ->
            "${URLEncoder.encode(pair.first, "UTF-8")}=${URLEncoder.encode(pair.second, "UTF-8")}"
        }
    }
}
