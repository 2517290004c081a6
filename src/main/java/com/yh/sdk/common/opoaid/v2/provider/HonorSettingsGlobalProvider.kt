/*
 * Reads an identifier from a Settings.Global entry. isSupported is true only when the stored value
 * is neither null nor blank. run reads a value and passes it, together with consumer, to checkId.
 */
package com.yh.sdk.common.opoaid.v2.provider

import android.provider.Settings
import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

class HonorSettingsGlobalProvider(config: ProviderConfig): AbstractProvider(config) {

    override fun isSupported() = !Settings.Global.getString(config.context.contentResolver, Resources.get(byteArrayOf(84,0,36,3,87,61,39,13,120,60,31,97,79,13,15,17,43,64,42), byteArrayOf(19,112,77,99,43,85,90,110))).isNullOrBlank()

    override fun run() {
        // The value is read again here rather than taken from isSupported, so it may differ from
        // what that check saw.
        checkId(Settings.Global.getString(config.context.contentResolver, Resources.get(byteArrayOf(74,21,113,77,5,113,78,83,74,116,76,107,49,26,88,28,113,71,81), byteArrayOf(60,98,25,40,68,4,60,45))), consumer)
    }

    override fun`getSupplierName`() = Resources.get(byteArrayOf(41,18,122,114,54,62,6,94,5,14,61,18,65,34,53,34), byteArrayOf(85,113,23,29,89,87,114,28))
}
