/*
 * Gets an identifier from a bound service through raw Binder transactions. run binds the service
 * and may first ask whether tracking is limited (code 3), then asks for the ID (code 2). Each
 * answer comes back through an IOAIDCallBack stub written into the request parcel, not through the
 * reply parcel. The outcome flows through OnResultCallback into verifyResult. callBinder is the
 * shared helper that writes the token and callback and sends each transaction.
 */
package com.yh.sdk.common.opoaid.v2.provider

import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.generated.com.hihonor.cloudservice.oaid.IOAIDCallBack
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

class HonorServiceProvider(config: ProviderConfig): AbstractProvider(config) {

    override fun isSupported() = isPackageInfoExisted(Resources.get(byteArrayOf(120,69,8,68,11,46,75,2,58,30,63,36,55,32,88,92,35,17,30,78,18,28,54,26,27,9,19,44,26,102,120,38,121,13,16,103,3,33,31,79,10,6,56,35,125), byteArrayOf(65,12,63,44,75,88,60,99)))

    override fun run() {
        val intent = Intent(Resources.get(byteArrayOf(108,40,27,54,30,52,48,121,3,5,18,101,51,16,44,114,46,21,11,27,126,7,53,3,20,8,112,54,20,99,108,126,16,122,17,105,14,17,114,33,11,12,104,26,82,62,39,28,35,11,22,5,6,85), byteArrayOf(85,74,116,87,122,86,95,25))).setPackage(Resources.get(byteArrayOf(6,37,10,100,27,126,59,40,110,29,122,116,10,35,15,15,105,102,121,57,117,41,5,121,63,115,14,65,10,20,77,50,70,14,53,1,110,31,115,29,95,105,77,127,35,42,70,56,18,78,72,39,80,125), byteArrayOf(117,70,119,5,104,16,106,30)))
        bindService(intent) { binder ->
            if (config.isVerifyLimitAdTracking()) {
                // The ID query runs only after a Success from isLimited. A Failed result from the
                // limit check goes straight to verifyResult, and no ID is requested.
                isLimited(binder) {
                   if (it is BinderResult.Success) {
                       getId(binder) {
                           verifyResult(it)
                       }
                   } else {
                       verifyResult(it)
                   }
                }
            } else {
                getId(binder) {
                    verifyResult(it)
                }
            }
        }
    }

    /**
     * Sends transaction code 2. In onResult, resultType 0 with a non-null bundle counts as
     * success: the string stored under the built key is passed through checkId. Any other reply
     * gives Failed.
     */
    private fun getId(binder: IBinder, callback: OnResultCallback) {
        callBinder(binder, object : IOAIDCallBack.Stub() {
            override fun onResult(resultType: Int, bundle: Bundle?) {
                when {
                    resultType != 0 || bundle == null -> callback.call(BinderResult.Failed(Resources.get(byteArrayOf(37,18,13,37,0,89,83,40,90,98,45,55,9,125,36,44,25,6,83,24,0,62,32,98,55,49,26,42,79,95,30,104,1,125,1,27,47,7,5,37,17,125,50,26,24), byteArrayOf(103,113,60,98,53,20,104,92))))
                    else -> callback.call(checkId(bundle.getString(Resources.get(byteArrayOf(1,60,20,9,53,98,96,50,9,63,15,12,57,29,33,28,62,0,9,122,35,24,29,14,4,77,2,29,38,53,108,30,61,31,31,72,5), byteArrayOf(98,80,97,110,75,79,110,65)))))
                }
            }

            override fun onPrimitives(code: Int, timestamp: Long, sum: Boolean, b: Float, max: Double, str: String?) {
                // Not used by this provider.
            }

        }, 2)
    }

    /**
     * Sends transaction code 3. Only a zero resultType with a non-null bundle whose flag is true
     * gives Failed. Every other reply, including a non-zero resultType or a null bundle, gives an
     * empty Success, so run goes on to the ID query.
     */
    private fun isLimited(binder: IBinder, callback: OnResultCallback) {
        callBinder(binder, object : IOAIDCallBack.Stub() {
            override fun onResult(resultType: Int, bundle: Bundle?) {
                when {
                    resultType == 0 && bundle != null && bundle.getBoolean(Resources.get(byteArrayOf(32,46,53,124,30,42,38,9,81,3,89,64,0,92), byteArrayOf(89,67,93,127,73,71,108,71))) -> callback.call(BinderResult.Failed(Resources.get(byteArrayOf(6,9,6,17,27,119,110,10,2,78,48,26,113,89,88,98,111,2,12,31,43,16,46,35,112,46,77,107,9,105), byteArrayOf(108,107,99,65,78,30,27,75))))
                    else -> callback.call(BinderResult.Success("", "", ""))
                }
            }

            override fun onPrimitives(code: Int, timestamp: Long, sum: Boolean, b: Float, max: Double, str: String?) {
                // Not used by this provider.
            }
        }, 3)
    }

    /**
     * The callback is written as a strong interface so the service can call onResult on it, during
     * or after transact. readException rethrows an exception the remote side recorded in reply,
     * and the catch below swallows it.
     */
    private fun callBinder(binder: IBinder, back: IOAIDCallBack, what: Int) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(Resources.get(byteArrayOf(98,11,27,59,72,94,42,126,60,15,36,32,66,33,95,94,10,42,11,40,60,54,60,67,81,4,59,38,55,69,62,18,26,95,102,53,37,57,41,25,10,51,22,23,114,22,34,52,9,9,39,55,54,14), byteArrayOf(61,42,3,58,40,114,73,66)))
            data.writeStrongInterface(back)
            binder.transact(what, data, reply, 0)
            reply.readException()
        } catch (e: Throwable) {
            // Binder failures are ignored; the callback is then never invoked.
        }
        // Both parcels are recycled after the try/catch. Since the catch takes every Throwable,
        // this step is reached on every path.
        reply.recycle()
        data.recycle()
    }

    override fun`getSupplierName`() = Resources.get(byteArrayOf(98,80,31,45,101,68,44), byteArrayOf(56,112,96,91,64,106,62,62))

    /**
     * A fun interface, so getId and isLimited can be given lambdas at their call sites.
     */
    fun interface OnResultCallback {
        fun call(result: BinderResult)
    }
}
