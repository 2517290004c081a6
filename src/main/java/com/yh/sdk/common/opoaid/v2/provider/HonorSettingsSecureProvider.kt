/*
 * Reads an identifier from a Settings.Secure entry. isSupported is true only when its value is
 * neither null nor blank. run reads a value and hands it with consumer to checkId. The two methods
 * each build their key with their own Resources.get call.
 */
package com.yh.sdk.common.opoaid.v2.provider

import android.provider.Settings
import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

class HonorSettingsSecureProvider(config: ProviderConfig): AbstractProvider(config) {

    override fun isSupported() = !Settings.Secure.getString(config.context.contentResolver, Resources.get(byteArrayOf(82,31,29,59,25,50,31,124,19,125,56,21,55,57,117,105,91,99,107), byteArrayOf(112,76,74,41,82,80,17,48))).isNullOrBlank()

    override fun run() {
        // The value is fetched anew here, so a change to the setting after isSupported is
        // reflected in what checkId receives.
        checkId(Settings.Secure.getString(config.context.contentResolver, Resources.get(byteArrayOf(70,24,24,92,37,9,93,31,4,111,59,47,40,87,59,89,50,117,63,11,48,51,10,50,17,79,47,28,62,27,47,44,49,85,120,84,114,103,12,29,36,51,15,61), byteArrayOf(107,105,105,117,89,86,92,91))), consumer)
    }

    override fun`getSupplierName`() = Resources.get(byteArrayOf(108,90,122,71,64,115,37,103,119,101,10,92,119,118,67,17,3,64,36,100,10,69,117,85,93), byteArrayOf(73,56,31,32,39,23,85,59))
}
