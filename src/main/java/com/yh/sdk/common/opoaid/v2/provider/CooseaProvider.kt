/*
 * Reads the OAID by calling a method through reflection on a system service obtained as a
 * KeyguardManager.
 */
package com.yh.sdk.common.opoaid.v2.provider

import android.app.KeyguardManager

import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

internal class CooseaProvider(
    config: ProviderConfig
) : AbstractProvider(config) {

    /**
     * Null when the service lookup throws or the object is not a KeyguardManager.
     */
    private val manager = try {
        config.context.getSystemService(Resources["FBN8LHIvFHgeWVw/HiU="]) as? KeyguardManager
    } catch (ignored: Throwable) {
        null
    }

    override fun isSupported(): Boolean {
        return manager?.javaClass?.getDeclaredMethod(Resources["EjA5IGgsKCM1GFglDRI="])?.invoke(manager) as? Boolean == true
    }

    /**
     * Expects a non-null manager. The reflected call's result counts only if it is a String.
     */
    override fun run() {
        checkId(
            (manager!!.javaClass.getDeclaredMethod(Resources["EjA5IGgsKCM1GFglDRI="]).invoke(manager)) as? String,
            consumer
        )
    }

    override fun getSupplierName(): String {
        return Resources["AA0vO2A0Dx0XAV0WHQJfMAUqQQ8qDgNJEQ0hNScMXkE="]
    }
}
