/*
 * Reads OAID, AAID and VAID through ZteDeviceIdentifyManager. isSupported must be called before
 * run, because it creates the manager that run uses. A failed OAID check reports an error, and
 * AAID and VAID are read only after OAID succeeds.
 */
package com.yh.sdk.common.opoaid.v2.provider

import android.app.ZteDeviceIdentifyManager

import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.model.IdentifierResult
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

class ZteProvider(config: ProviderConfig) : AbstractProvider(config) {

    private lateinit var manager: ZteDeviceIdentifyManager

    override fun isSupported(): Boolean {
        return try {
            manager = ZteDeviceIdentifyManager(config.context)
            true
        } catch (throwable: Throwable) {
            false
        }
    }

    override fun run() {
        // When verification is requested, a device the manager rejects gets an error and run
        // stops. A throw from this check is ignored and the reads go ahead.
        if (config.isVerifyLimitAdTracking) {
            try {
                if (!manager.isSupported(config.context)) {
                    consumer.onError(Resources.get(byteArrayOf(), byteArrayOf()))
                    return
                }
            } catch (throwable: Throwable) {
            }
        }
        when (val result = checkId(manager.getOAID(config.context))) {
            is BinderResult.Failed -> {
                consumer.onError(result.msg, result.throwable)
            }

            is BinderResult.Success -> {
                // AAID and VAID each go through invokeById with their own id, 0 and 1.
                val aaid = invokeById(0) {
                    checkId(manager.getAAID(config.context))
                }
                val vaid = invokeById(1) {
                    checkId(manager.getVAID(config.context))
                }
                consumer.onSuccess(IdentifierResult(result.id, aaid, vaid, getSupplierName()))
            }
        }
    }

    override fun getSupplierName(): String {
        return Resources.get(byteArrayOf(), byteArrayOf())
    }
}
