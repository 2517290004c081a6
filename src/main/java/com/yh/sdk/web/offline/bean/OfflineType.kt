/*
 * Names what triggered a manifest request; toString returns labels such as "load_url".
 */
package com.yh.sdk.web.offline.bean

enum class OfflineType(private val type:String) {
    APP_START("app_start"),
    UNITY_API("unity_api_prefetch"),
    OPEN_URL("load_url");

    override fun toString(): String {
        return type;
    }
}
