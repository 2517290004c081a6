/*
 * Reads the advertising ID from a vendor content provider and reports it through the inherited
 * consumer. isSupported only checks that the provider authority exists. run queries the provider
 * and reads the first row. When verification is on, it rejects the row if a limit-tracking column
 * parses as true; otherwise it passes the ID column's value to checkId.
 */
package com.yh.sdk.common.opoaid.v2.provider

import android.database.Cursor
import android.net.Uri
import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

/**
 * Get OAID via ContentProvider
 */
class HuaweiContentProvider(config: ProviderConfig) : AbstractProvider(config) {

    override fun getSupplierName(): String =
        Resources.get(byteArrayOf(), byteArrayOf())

    override fun isSupported() = isContentProviderExisted(Resources.get(byteArrayOf(), byteArrayOf()))

    override fun run() {
        val uri = Uri.parse(Resources.get(byteArrayOf(), byteArrayOf()))
        val cursor: Cursor? = config.context.contentResolver.query(uri, null, null, null, null)

        // A null cursor means the query could not reach the provider, so run reports an error and
        // stops.
        if (cursor == null) {
            consumer.onError(Resources.get(byteArrayOf(), byteArrayOf()))
            return
        }

        // use closes the cursor on every exit, including the early returns below.
        cursor.use {
            it.moveToFirst()

            // Limit tracking enable
            if (config.isVerifyLimitAdTracking) {
                val idx = it.getColumnIndex(Resources.get(byteArrayOf(), byteArrayOf()))
                if (idx >= 0 && it.getString(idx).toBoolean()) {
                    consumer.onError(Resources.get(byteArrayOf(), byteArrayOf()))
                    return
                }
            }

            // No id column
            val idColIdx = it.getColumnIndex(Resources.get(byteArrayOf(), byteArrayOf()))
            if (idColIdx == -1) {
                consumer.onError(Resources.get(byteArrayOf(), byteArrayOf()))
                return
            }

            // Success
            val id = it.getString(idColIdx)
            checkId(id, consumer)
        }
    }
}
