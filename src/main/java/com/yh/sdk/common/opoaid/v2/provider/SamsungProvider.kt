/*
 * Gets identifiers by binding to an explicitly named service component, once isSupported has found
 * its package installed. Unlike the Qiku service provider, it makes no ad-tracking check. The
 * callback goes straight to queryId with transaction codes 1, 2 and 3.
 */
package com.yh.sdk.common.opoaid.v2.provider

import android.content.Intent
import android.os.IBinder
import com.yh.sdk.common.Resources
import com.yh.sdk.common.opoaid.v2.model.ProviderConfig

class SamsungProvider(config: ProviderConfig) : AbstractProvider(config) {
    override fun isSupported(): Boolean {
        return isPackageInfoExisted(Resources.get(byteArrayOf(), byteArrayOf()))
    }

    override fun getSupplierName(): String = Resources.get(byteArrayOf(), byteArrayOf())

    override fun getInterfaceName(): String = Resources.get(byteArrayOf(), byteArrayOf())

    override fun run() {
        // setClassName takes the package name first and the class name second. It targets one
        // component directly instead of resolving an action.
        val intent = Intent().apply {
            setClassName(
                Resources.get(byteArrayOf(), byteArrayOf()),
                Resources.get(byteArrayOf(), byteArrayOf())
            )
        }
        bindService(intent, object : BinderCallback {
            override fun call(binder: IBinder): BinderResult {
                return queryId(binder, 1, 2, 3)
            }
        })
    }
}
