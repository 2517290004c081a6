/*
 * Reads identifiers from a content provider whose presence isSupported checks. run may first
 * compare a system property with an expected value and stop when they differ. It then queries the
 * main id, and only after that succeeds does it query a second id through invokeById, passing the
 * outcome as the aaid argument. Each query builds its URI from a fixed prefix, a code and the
 * caller's package name.
 */
package com.yh.sdk.common.opoaid.v2.provider

import android.net.Uri
import android.os.SystemProperties
import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.model.IdentifierResult
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

class VivoProvider(config: ProviderConfig) : AbstractProvider(config) {

    override fun isSupported(): Boolean {
        return isContentProviderExisted(Resources.get(byteArrayOf(), byteArrayOf()))
    }

    override fun getSupplierName(): String = Resources.get(byteArrayOf(), byteArrayOf())

    override fun run() {
        // SystemProperties.get returns its second argument when the property is unset, so a
        // missing property is compared as that default value.
        if (config.isVerifyLimitAdTracking &&
            SystemProperties.get(
                Resources.get(byteArrayOf(), byteArrayOf()),
                Resources.get(byteArrayOf(), byteArrayOf())
            ) != Resources.get(byteArrayOf(), byteArrayOf())
        ) {
            consumer.onError(Resources.get(byteArrayOf(), byteArrayOf()))
            return
        }
        when (val res = getId(Resources.get(byteArrayOf(), byteArrayOf()))) {
            is BinderResult.Failed -> {
                consumer.onError(res.msg, res.throwable)
            }
            is BinderResult.Success -> {
                // This second lookup runs only on the success branch, so a failed main query never
                // reaches it.
                val aaid = invokeById(0) { getId(Resources.get(byteArrayOf(), byteArrayOf())) }
                consumer.onSuccess(
                    IdentifierResult(
                        res.id,
                        aaid,
                        supplierName = getSupplierName()
                    )
                )
            }
        }
    }

    private fun getId(code: String): BinderResult {
        // The URI is the prefix, then the code, then an underscore, then the package name. For a
        // code X and the package com.example, the prefix is followed by X_com.example.
        val uriString =
            Resources.get(byteArrayOf(), byteArrayOf()) + code + "_" + config.context.packageName
        val uri = Uri.parse(uriString)
        // ContentResolver.query can return null, for example when no provider answers the URI, and
        // that case becomes a Failed result.
        val cursor = config.context.contentResolver.query(uri, null, null, null, null)
            ?: return BinderResult.Failed(Resources.get(byteArrayOf(), byteArrayOf()))
        // use closes the cursor on every exit, including the early Failed return below.
        return cursor.use {
            cursor.moveToFirst()
            val columnIndex = cursor.getColumnIndex(Resources.get(byteArrayOf(), byteArrayOf()))
            // getColumnIndex returns -1 when the column is absent, and that case becomes a Failed
            // result.
            if (columnIndex == -1) return BinderResult.Failed(Resources.get(byteArrayOf(), byteArrayOf()))
            checkId(cursor.getString(columnIndex))
        }
    }
}
