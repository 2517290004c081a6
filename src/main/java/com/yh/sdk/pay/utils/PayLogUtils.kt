/*
 * Pay-module logger: a LoggerPrinter tagged for pay-base, plus a helper that logs Unity-invoked
 * method names.
 */
package com.yh.sdk.pay.utils

import com.yh.sdk.common.log.ILogUtils
import com.yh.sdk.common.log.LoggerPrinter
import com.yh.sdk.common.log.Printer

object PayLogUtils:ILogUtils {
    val Log: Printer = LoggerPrinter( "com.yh.sdk:pay-base","3.0.20")

    fun unityInvokeDebug(methodName:String){
        Log.d("unity_invoke_$methodName")
    }
}
