/*
 * Reads only the OAID from a vendor service bound by action and package, through a generated AIDL
 * interface rather than raw transactions. The AAID and VAID stay null in its result.
 */
package com.yh.sdk.common.opoaid.v2.provider

import android.content.Intent
import android.os.IBinder

import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.generated.com.android.creator.IdsSupplier
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

internal class FreemeProvider(
    config: ProviderConfig
) : AbstractProvider(config) {

    override fun isSupported(): Boolean {
        return isPackageInfoExisted(Resources["BQB4amxdLAc+IQleMzkGHGRIJRlNPhY3cwIDOD8="])
    }

    override fun run() {
        val intent = Intent(Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="])
            .setPackage(Resources["GCoVTGY0Jz0hGDg4IilKSAQqSQ8+Px45eg=="])
        bindService(intent, object : BinderCallback {

            override fun call(binder: IBinder): BinderResult {
                val supplier = IdsSupplier.Stub.asInterface(binder)
                    ?: return BinderResult.Failed(AIDL_INTERFACE_IS_NULL)
                // With verification on, a false isSupported from the service is reported as limit
                // ad tracking.
                if (config.isVerifyLimitAdTracking && !supplier.isSupported) {
                    return BinderResult.Failed(LIMIT_AD_TRACKING_IS_ENABLED)
                }
                // An OAID that is blank or made only of zeros and dashes becomes a failure.
                return checkId(supplier.oaid)
            }
        })
    }

    override fun getSupplierName(): String {
        return Resources["AA0vO2A0Dx0XAU4bEh5ZJzU6DwMMPA4cNj0kEUY2Ygg1JiZOVWs="]
    }
}
