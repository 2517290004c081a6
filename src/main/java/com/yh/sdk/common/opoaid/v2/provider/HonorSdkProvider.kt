/*
 * Uses the Honor SDK's AdvertisingIdClient directly. isSupported asks the SDK whether an ID is
 * available. run fetches the info synchronously and reports through consumer, either with an error
 * or with the ID passed to checkId.
 */
package com.yh.sdk.common.opoaid.v2.provider

import com.hihonor.ads.identifier.AdvertisingIdClient
import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

class HonorSdkProvider(config: ProviderConfig): AbstractProvider(config) {

    override fun isSupported() = AdvertisingIdClient.isAdvertisingIdAvailable(config.context)

    override fun run() {
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(config.context)
        // The null check comes first, so isLimit is never read on a null adInfo. The limit flag
        // blocks the ID only when config asks for verification.
        when {
            adInfo == null -> consumer.onError(Resources.get(byteArrayOf(59,25,63,45,108,30,115,98,19,85,42,0,3,23,39,24,34,23,31,70), byteArrayOf(86,71,91,73,78,32,69,44)))
            config.isVerifyLimitAdTracking() && adInfo.isLimit -> consumer.onError(Resources.get(byteArrayOf(57,25,46,60,35,31,37,60,109,43,56,46,42,25,1,30,118,70,44,29,44,31,41,26,31,44,35,43,61,4,100,0,43,19,62,31,105), byteArrayOf(90,72,78,1,10,0,28,89)))
            else -> checkId(adInfo.id, consumer)
        }
    }

    override fun`getSupplierName`() = Resources.get(byteArrayOf(107,51,99,25,71,119,62,116,27,9), byteArrayOf(10,92,0,20,37,20,68,47))
}
