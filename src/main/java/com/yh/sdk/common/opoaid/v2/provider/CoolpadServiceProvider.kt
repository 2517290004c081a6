/*
 * Reads the OAID, and the AAID when enabled, from a vendor service bound by component alone, with
 * no limit-ad-tracking check before the id session. The base class does the binding, threading and
 * unbinding, and answers the consumer.
 */
package com.yh.sdk.common.opoaid.v2.provider

import android.content.ComponentName
import android.content.Intent
import android.os.IBinder

import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

internal class CoolpadServiceProvider(
    config: ProviderConfig
) : AbstractProvider(config) {

    override fun isSupported() = isPackageInfoExisted(Resources["ClVhEkgwLXxpaG1dHBNuDj1wFhF7KxAvFw43DhUAZVwhAk5vbDgiKCleSBtwBjFyKnw7ALGxHDDaiGY8Ex8kewwSDQ==/ARAqeg=="])

    override fun getInterfaceName(): String {
        return Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]
    }

    override fun run() {
        val name = ComponentName(
            Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="],
            Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]
        )
        val intent = Intent().setComponent(name)
        bindService(intent, object : BinderCallback {

            override fun call(binder: IBinder): BinderResult {
                // Call 2 gives the OAID. Call 3 gives the AAID only if the config wants it, and a
                // failure there just leaves the AAID null. Call 4 closes the session even when the
                // OAID read fails.
                return queryId(
                    binder = binder,
                    consumeFunctionCode = 2,
                    consumeFieldRemoteName = 3,
                    closeFunctionCode = 4
                )
            }
        })
    }

    override fun getSupplierName(): String {
        return Resources["ADEwZHQkPj0tCH5HHApnOTRpPHN9HHI/DyEoMgoRMQRPNzcvKyQlHn1OWlNnLBc5A1YmFvCfxl/wsdnLj9+YpFZmFiEIPXMBMw=="]
    }
}
