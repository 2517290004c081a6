/*
 * Runs the SDK's common setup, first the app-info utilities and then the OAID adapter.
 */
package com.yh.sdk.common

import com.yh.sdk.common.adapter.OaidAdapter
import com.yh.sdk.common.util.AppInfoUtils

object YHCommon {


    @JvmStatic
    fun init() {
        AppInfoUtils.init()
        OaidAdapter.compatInit()
    }

}
