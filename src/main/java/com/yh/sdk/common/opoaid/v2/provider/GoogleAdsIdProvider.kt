/*
 * Reads an identifier from a bound service. isSupported only checks that a given package is
 * installed. run builds an Intent pinned to a package and hands a BinderCallback to bindService.
 * Inside the callback, a limit flag may be read first with transaction code 2. If that flag is
 * true, the call ends with BinderResult.Failed; otherwise getId queries transaction code 1.
 */
package com.yh.sdk.common.opoaid.v2.provider

import android.content.Intent
import android.os.IBinder
import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

class GoogleAdsIdProvider(config: ProviderConfig): AbstractProvider(config) {

    override fun isSupported() = isPackageInfoExisted(Resources.get(byteArrayOf(0,0,0,0,0,40,53,10,53,36,54,25,114,107,44,51,39,63,107,45,39,51,42,30), byteArrayOf(120,0,0,120,64,120,64,0)))

    override fun`getInterfaceName`() = Resources.get(byteArrayOf(63,1,62,118,122,73,115,47,78,11,69,61,37,15,32,18,48,6,45,12,44,43,55,29,53,34,34,12,116,111,46,120,81,83,8,79,8,18,51,11,53,45,63,2,49,54,9,54,119,30,58,32,60,31,117,27), byteArrayOf(90,110,92,20,33,32,123,110))

    override fun run() {
        // setPackage pins the Intent to one package, so it can resolve only to a service in that
        // package.
        val intent = Intent(Resources.get(byteArrayOf(42,126,31,28,117,39,99,91,60,4,57,18,93,47,114,26,48,5,13,55,99,30,24,15,35,61,41,47,82,115,25,9,124,83,92,72,54,15,24,38,49,25,45,99,1,110,5,62,104,44,30,39,75,14), byteArrayOf(73,13,76,114,16,65,87,60))).setPackage(Resources.get(byteArrayOf(4,13,10,39,19,28,42,1,6,7,40,4,43,49,38,40,40,32,0,39,32,42,13,37,52,23,59,6,17,118,114,34,42,13,28,123,34,9,38,29,21,12,56,11,116,34,43,37,3,10,9,23,15,60), byteArrayOf(84,108,84,109,96,84,124,70)))

        bindService(intent, object : BinderCallback {
            override fun call(binder: IBinder): BinderResult {
                // When config.isVerifyLimitAdTracking() is false, the && short-circuits,
                // readBoolean is never called and isLimit is false, so the ID is fetched straight
                // away. Otherwise readBoolean is given code 2 and default false, and its lambda
                // writes 1 into the request parcel.
                val isLimit = config.isVerifyLimitAdTracking() && readBoolean(binder, 2, false) {
                    it.writeInt(1)
                }
                return when {
                    isLimit -> BinderResult.Failed(Resources.get(byteArrayOf(3,34,120,66,41,56,44,97,29,9,50,53,38,14,109,85,43,53,3,8,120,8,24,11,108,52,58,71,7,46,108,26,76,3,30,113,43,11,15,45,109,30,18,97,82), byteArrayOf(43,80,66,32,84,42,43,96)))
                    else -> getId(binder, 1)
                }
            }
        })
    }

    override fun`getSupplierName`() = Resources.get(byteArrayOf(71,99,66,0,3,104,20,49,15,93), byteArrayOf(43,6,45,96,111,5,113,68))
}
