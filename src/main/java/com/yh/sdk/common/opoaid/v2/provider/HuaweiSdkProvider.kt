/*
 * Gets the advertising ID through the vendor's AdvertisingIdClient library, which also decides
 * availability. run fetches the info object and reports an error if it is null, or, when
 * verification is on, if limit tracking is enabled. Otherwise it passes the ID to checkId.
 */
package com.yh.sdk.common.opoaid.v2.provider

import com.huawei.hms.ads.identifier.AdvertisingIdClient
import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

/**
 * Get OAID via the SDK
 */
class HuaweiSdkProvider(config: ProviderConfig) : AbstractProvider(config) {
    override fun getSupplierName(): String =
        Resources.get(byteArrayOf(), byteArrayOf())

    override fun isSupported() = AdvertisingIdClient.isAdvertisingIdAvailable(config.context)

    override fun run() {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(config.context)
                ?: run {
                    consumer.onError(Resources.get(byteArrayOf(), byteArrayOf()))
                    return
                }

        // Verify limit ad tracking
        if (config.isVerifyLimitAdTracking && info.isLimitAdTrackingEnabled) {
            consumer.onError(
                    Resources.get(byteArrayOf(), byteArrayOf())
            )
            return
        }

        // Success
        checkId(info.id, consumer)
    }
}
