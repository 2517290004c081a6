package com.yh.sdk.core.constant

/**
 * 宿主 App 专用的 MMKV 常量
 */
object AppMMKVConstants {
    const val APP_MMKV_NAME = "yhsdk-YHSDK-APP" // 宿主 App 专用

    /** 宿主 App 使用的 MMKV Key */
    object Key {
        /** app_last_install_time - 上次记录的安装时间戳 */
        const val APP_LAST_INSTALL_TIME = "app_last_install_time"
        /** 存储 dynamic_icon_flag 的 key */
        const val DYNAMIC_ICON_FLAG = "dynamic_icon_flag"
        /** 存储上次设置的动态图标名称 */
        const val DYNAMIC_LAST_SET_ICON_NAME = "dynamic_last_set_icon_name"
    }
}
