/*
 * Gets identifiers by binding to a service chosen by an intent action and a package name, once
 * isSupported has found that package installed. bindService receives a callback that runs with the
 * connected binder and returns a BinderResult. What happens to that result after it returns is up
 * to bindService.
 */
package com.yh.sdk.common.opoaid.v2.provider

import android.content.Intent
import android.os.IBinder
import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

class QikuServiceProvider(config: ProviderConfig) : AbstractProvider(config) {

    override fun isSupported(): Boolean {
        return isPackageInfoExisted(Resources.get(byteArrayOf(), byteArrayOf()))
    }

    override fun getSupplierName(): String = Resources.get(byteArrayOf(), byteArrayOf())

    override fun getInterfaceName(): String = Resources.get(byteArrayOf(), byteArrayOf())

    override fun run() {
        val intent = Intent(Resources.get(byteArrayOf(), byteArrayOf())).apply {
            `package` = Resources.get(byteArrayOf(), byteArrayOf())
        }
        bindService(intent, object : BinderCallback {
            override fun call(binder: IBinder): BinderResult {
                // With ad-tracking verification on, a limited answer from transaction code 8 stops
                // here before any id is read.
                if (config.isVerifyLimitAdTracking && readBoolean(binder, 8, false, null)) {
                    return BinderResult.Failed(
                        Resources.get(byteArrayOf(), byteArrayOf())
                    )
                }
                // Transaction codes 3, 4 and 5 are passed to queryId in that order.
                return queryId(binder, 3, 4, 5)
            }
        })
    }
}
