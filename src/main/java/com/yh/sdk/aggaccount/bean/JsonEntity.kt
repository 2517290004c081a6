/*
 * Contract for objects that can render themselves as a JSONObject, which may be null.
 */
package com.yh.sdk.aggaccount.bean

import org.json.JSONObject

interface JsonEntity {
    fun toJson(): JSONObject?
}
