/*
 * Provides one shared MMKV instance under a fixed ID, created on the first access to mmkv.
 */
package com.yh.sdk.common.util

import com.tencent.mmkv.MMKV
import com.yh.sdk.common.Resources

/**
 * APP基础信息库，统一维护和管理
 *
 */
object AppMMKV {

    /** APP统一存储 */
    private val APP_MMKV_NAME = Resources.get(byteArrayOf(), byteArrayOf())

    val mmkv: MMKV by lazy {
        MMKV.mmkvWithID(APP_MMKV_NAME)
    }

}
