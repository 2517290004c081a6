/*
 * Reports a device identifier through a content provider: support means that provider exists, and
 * run hands the resolver's type string for its URI to checkId.
 */
package com.yh.sdk.common.opoaid.v2.provider

import android.net.Uri

import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

class XtcProvider(config: ProviderConfig) : AbstractProvider(config) {

    override fun isSupported(): Boolean {
        return isContentProviderExisted(Resources.get(byteArrayOf(), byteArrayOf()))
    }

    override fun run() {
        val uri: Uri =
            Uri.parse(Resources.get(byteArrayOf(), byteArrayOf()))
        // The result is passed to checkId together with the consumer, so the consumer is not
        // called directly here.
        checkId(config.context.contentResolver.getType(uri), consumer)
    }

    override fun getSupplierName(): String {
        return Resources.get(byteArrayOf(), byteArrayOf())
    }
}
