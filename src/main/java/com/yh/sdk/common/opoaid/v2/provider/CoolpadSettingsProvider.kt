/*
 * Reads the OAID from a global system setting on the calling thread and answers the consumer
 * directly, with no binding.
 */
package com.yh.sdk.common.opoaid.v2.provider

import android.provider.Settings

import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

internal class CoolpadSettingsProvider(
    config: ProviderConfig
) : AbstractProvider(config) {

    override fun run() {
        checkId(
            Settings.Global.getString(
                config.context.contentResolver,
                Resources["AUdhOgUwBHoKZnVKNh9VAntrQAk/PmULKwQveSkfCVZWCQ=="],
            ),
            consumer
        )
    }

    override fun getSupplierName(): String {
        return Resources["ADEwZHQkPj0tCH5HGwhReT48E2oTLwAPIggaGihJQ0U1EA=="]
    }

    /**
     * Never rules itself out; checkId reports an unset, blank or all-zero setting instead.
     */
    override fun isSupported(): Boolean = true
}
