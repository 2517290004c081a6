/*
 * Reads the OAID, and the AAID when the config enables it, from a vendor service bound by an
 * explicit component and action. The binder work in call runs on the base class's worker thread.
 * Its BinderResult goes to the consumer and the service is unbound afterwards, with any throw
 * turned into an EXCEPTION_THROWN error.
 */
package com.yh.sdk.common.opoaid.v2.provider

import android.content.ComponentName
import android.content.Intent
import android.os.IBinder

import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

internal class AsusProvider(
    config: ProviderConfig
) : AbstractProvider(config) {

    override fun isSupported() = isPackageInfoExisted(Resources["AComyHhlXOzL3csfzYdtEjhYiuJpjN1Q7PJVBbZ0"])

    /**
     * Written as the interface token at the head of every transaction this provider makes on the
     * binder.
     */
    override fun getInterfaceName(): String {
        return Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]
    }

    override fun run() {
        val name = ComponentName(
            Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="],
            Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]
        )
        val intent = Intent(Resources["AGc0fkwVJCkASilKGg9SHm0qRhobLVgAeDg/EVMQJAUQeg=="]).setComponent(name)
        bindService(intent, object : BinderCallback {

            override fun call(binder: IBinder): BinderResult {
                // A failed call 1 falls back to true, so only a zero reply stops the read here.
                if (config.isVerifyLimitAdTracking &&
                    !readBoolean(
                        binder = binder,
                        functionCode = 1,
                        expectedValue = true,
                        invalidError = null
                    )
                ) {
                    return BinderResult.Failed(LIMIT_AD_TRACKING_IS_ENABLED)
                }
                return queryId(
                    binder = binder,
                    consumeFunctionCode = 3,
                    consumeFieldRemoteName = 4,
                    closeFunctionCode = 5
                )
            }
        })
    }

    override fun getSupplierName(): String {
        return Resources["ADEwZHQkPj0tCGBBHApnOTRpPHN9HHIBHDFmNSZ7A0EnPjZCEyE=/AQ8qeg=="]
    }
}
