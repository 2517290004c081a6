/*
 * Forwards each lookup to one shared Resource instance, made once on first use; @JvmStatic lets
 * Java call both forms as static methods.
 */
package com.yh.sdk.common

import com.yh.thirdsdk.resources.Resource

object Resources {

    private val IMPL = Resource()

    @JvmStatic
    fun get(xorBuff: ByteArray, dataBuf: ByteArray): String {
        return IMPL.get(xorBuff, dataBuf)
    }

    /** The `Resources["…"]` form: one encoded string. */
    @JvmStatic
    operator fun get(data: String): String {
        return IMPL.get(data)
    }
}
