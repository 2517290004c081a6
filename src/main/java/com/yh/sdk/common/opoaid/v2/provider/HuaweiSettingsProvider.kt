/*
 * Reads the ID from a global system setting on Android N and newer. When verification is on, it
 * first checks a second global setting that marks tracking as limited.
 */
package com.yh.sdk.common.opoaid.v2.provider

import android.os.Build
import android.provider.Settings
import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

/**
 * Get OAID via ContentResolver
 */
class HuaweiSettingsProvider(config: ProviderConfig) : AbstractProvider(config) {

    override fun getSupplierName(): String =
        Resources.get(byteArrayOf(), byteArrayOf())

    override fun isSupported() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    override fun run() {
        if (config.isVerifyLimitAdTracking) {
            try {
                // Only the text true, in any letter case, blocks the lookup. A missing setting
                // gives null and falls through, and any exception while reading it is ignored.
                if (Settings.Global.getString(
                        config.context.contentResolver,
                        Resources.get(byteArrayOf(), byteArrayOf())
                    )?.toBoolean() == true) {
                    consumer.onError(Resources.get(byteArrayOf(), byteArrayOf()))
                    return
                }
            } catch (t: Throwable) { }
        }
        val id = Settings.Global.getString(config.context.contentResolver, Resources.get(byteArrayOf(), byteArrayOf()))
        checkId(id, consumer)
    }
}
