/*
 * Reads identifiers through IdProviderImpl, imported from the com.android.id.impl package.
 * isSupported only creates the instance and always returns true, yet it must run before run, which
 * needs impl. The main id goes through checkId first. The two extra ids are fetched only when that
 * succeeds, each wrapped by invokeById with index 0 and index 1.
 */
package com.yh.sdk.common.opoaid.v2.provider

import com.android.id.impl.IdProviderImpl
import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.model.IdentifierResult
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

class XiaomiProvider(config: ProviderConfig) : AbstractProvider(config) {
    /**
     * Assigned in isSupported and read in run, so calling run first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var impl: IdProviderImpl

    override fun isSupported(): Boolean {
        impl = IdProviderImpl()
        return true
    }

    override fun getSupplierName(): String = Resources.get(byteArrayOf(), byteArrayOf())

    override fun run() {
        when (val res = checkId(impl.getOAID(config.context))) {
            is BinderResult.Failed -> {
                consumer.onError(res.msg, res.throwable)
            }
            is BinderResult.Success -> {
                val aaid = invokeById(0) { checkId(impl.getAAID(config.context)) }
                val vaid = invokeById(1) { checkId(impl.getVAID(config.context)) }
                // aaid and vaid fill the second and third positional arguments, and the supplier
                // name is passed by name.
                consumer.onSuccess(IdentifierResult(res.id, aaid, vaid, supplierName = getSupplierName()))
            }
        }
    }
}
