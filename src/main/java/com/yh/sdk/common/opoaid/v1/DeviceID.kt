package com.yh.sdk.common.opoaid.v1

import android.content.Context
import com.yh.sdk.common.opoaid.v2.IdentifierManager
import com.yh.sdk.common.opoaid.v2.functions.Consumer
import com.yh.sdk.common.opoaid.v2.model.IdentifierResult

/**
 * The first open-OAID interface, kept for its callers: it reads the OAID through the current
 * identifier engine, without the experimental vendors.
 */
object DeviceID {

    @JvmStatic
    fun getOAID(context: Context, callback: ISupplierGet) {
        IdentifierManager.build().subscribe(object : Consumer {
            override fun onSuccess(result: IdentifierResult) {
                callback.onOAIDGetComplete(result.supplierName ?: "", result.oaid)
            }

            override fun onError(msg: String, throwable: Throwable?) {
                callback.onOAIDGetError("", throwable as? Exception ?: IllegalStateException(msg, throwable))
            }
        })
    }
}
