/*
 * Reads an identifier from a system service found by name through ServiceManager, using raw binder
 * transactions instead of binding to a service. isSupported must run first, because it stores the
 * binder that run and both helpers use; when the lookup returns null, that field stays unset. run
 * may first check the ad-tracking limit, then makes one transaction and passes either the id or
 * the failure to the consumer.
 */
package com.yh.sdk.common.opoaid.v2.provider

import android.os.IBinder
import android.os.Parcel
import android.os.ServiceManager
import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.model.IdentifierResult
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

class QikuBinderProvider(config: ProviderConfig) : AbstractProvider(config) {
    /**
     * Set only by isSupported when the service lookup is non-null; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var iBinder: IBinder

    override fun isSupported(): Boolean {
        return ServiceManager.getService(Resources.get(byteArrayOf(), byteArrayOf()))?.let {
            iBinder = it
            true
        } ?: false
    }

    override fun getSupplierName(): String = Resources.get(byteArrayOf(), byteArrayOf())

    override fun run() {
        if (config.isVerifyLimitAdTracking && isLimited()) {
            consumer.onError(Resources.get(byteArrayOf(), byteArrayOf()))
            return
        }
        when (val res = getId(4)) {
            is BinderResult.Failed -> {
                consumer.onError(res.msg, res.throwable)
            }
            is BinderResult.Success -> {
                consumer.onSuccess(IdentifierResult(res.id, supplierName = getSupplierName()))
            }
        }
    }

    private fun getId(code: Int): BinderResult {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeString(config.context.packageName)
            // Sends this app's package name with transaction code 4 and flags 0, a synchronous
            // call, so reply is already filled when readString runs.
            iBinder.transact(code, data, reply, 0)
            return checkId(reply.readString())
        } catch (t: Throwable) {
            // Any throwable raised in the try ends up here as a Failed result, and the finally
            // block still recycles both parcels.
            return BinderResult.Failed(Resources.get(byteArrayOf(), byteArrayOf()), t)
        } finally {
            reply.recycle()
            data.recycle()
        }
    }

    private fun isLimited(): Boolean {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        var result = false
        try {
            // The request parcel is empty. Any nonzero int in the reply means limited, so a reply
            // of 1 returns true and a reply of 0 returns false.
            iBinder.transact(9, data, reply, 0)
            result = reply.readInt() != 0
        } catch (t: Throwable) {
            // a failed query counts as not limited
        }
        // Recycling outside a finally block still runs after a failure, because the catch above
        // swallows every throwable.
        reply.recycle()
        data.recycle()
        return result
    }
}
