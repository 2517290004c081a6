/*
 * Holds the pay module's MMKV store, opened lazily on first use, and one key.
 */
package com.yh.sdk.pay.utils

import com.tencent.mmkv.MMKV

object PayMMKV {
    const val WAITING_VERIFY_PAY = "WAITING_VERIFY_PAY_ID_LIST"
    private const val MMKV_NAME = "yhsdk-Pay"
    val mmkv: MMKV by lazy {
        MMKV.mmkvWithID(MMKV_NAME)
    }
}
