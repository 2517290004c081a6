/*
 * Binds to a fixed vendor service component and reads the ID over its binder. Support depends only
 * on whether that component's package is installed, and the binder callback's result goes back
 * through bindService.
 */
package com.yh.sdk.common.opoaid.v2.provider

import android.content.Intent
import android.os.IBinder
import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

class LenovoProvider(config: ProviderConfig) : AbstractProvider(config) {
    override fun getSupplierName(): String =
        Resources.get(byteArrayOf(), byteArrayOf())

    override fun getInterfaceName(): String =
        Resources.get(byteArrayOf(), byteArrayOf())

    override fun isSupported() = isPackageInfoExisted(Resources.get(byteArrayOf(), byteArrayOf()))

    override fun run() {
        val intent = Intent().setClassName(
            Resources.get(byteArrayOf(), byteArrayOf()),
            Resources.get(byteArrayOf(), byteArrayOf())
        )
        bindService(intent, object : BinderCallback {
            override fun call(binder: IBinder): BinderResult {
                // Verify limit ad tracking
                if (config.isVerifyLimitAdTracking && !binder.readBoolean(3, true, null)) {
                    return BinderResult.Failed(Resources.get(byteArrayOf(), byteArrayOf()))
                }
                return binder.queryId(1, 4, 5)
            }
        })
    }
}
