/*
 * Binds to a vendor service and reads the ID over its binder. isSupported must run before run,
 * because only isSupported assigns the lateinit packageName that the intent targets. It requires
 * Android M or newer and picks the first listed package that exists.
 */
package com.yh.sdk.common.opoaid.v2.provider

import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

/**
 * Get OAID via the Service
 */
class HuaweiServiceProvider(config: ProviderConfig) : AbstractProvider(config) {

    override fun getSupplierName(): String =
        Resources.get(byteArrayOf(), byteArrayOf())

    private lateinit var packageName: String

    override fun getInterfaceName(): String =
        Resources.get(byteArrayOf(), byteArrayOf())

    override fun isSupported(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        // First candidate package that is installed
        packageName = listOf(
            Resources.get(byteArrayOf(), byteArrayOf()),
            Resources.get(byteArrayOf(), byteArrayOf())
        ).firstOrNull {
            try { isPackageInfoExisted(it) } catch (t: Exception) { false }
        } ?: return false
        return true
    }

    override fun run() {
        val intent = Intent(Resources.get(byteArrayOf(), byteArrayOf()))
            .setPackage(packageName)
        bindService(intent, object : BinderCallback {
            override fun call(binder: IBinder): BinderResult {
                // Verify limit ad tracking
                if (config.isVerifyLimitAdTracking && binder.readBoolean(2, false, null)) {
                    return BinderResult.Failed(Resources.get(byteArrayOf(), byteArrayOf()))
                }
                return binder.getId(1)
            }
        })
    }
}
