/*
 * Attribution component module that connects AttributionManager to the app lifecycle. It forwards
 * application creation to the manager, registers a listener on attach that reports app resume and
 * pause as page events, and unregisters that same listener on detach.
 */
package com.yh.sdk.attribution

import com.yh.sdk.attribution.core.AttributionManager
import com.yh.sdk.component.IComponentModule
import com.yh.sdk.component.api.annon.ServiceAnno
import com.yh.sdk.component.api.annon.SingletonInstance
import com.yh.sdk.core.core.ILifecycle
import com.yh.sdk.core.core.YHSDK

/**
 * 投放入口
 */
@ServiceAnno(name = ["YHAttribution"], value = [IComponentModule::class])
@SingletonInstance
class AttributionModule : IComponentModule() {

    /**
     * Kept so detachApplication can unregister the exact instance registered in attachApplication.
     * It is null if detach runs before attach.
     */
    private var lifecycle: ILifecycle? = null

    override fun onApplicationCreate() {
        AttributionManager.sharedInstance.onApplicationCreate()
    }

    override fun attachApplication() {
        // Only resume and pause are overridden; every other lifecycle callback keeps the empty
        // behaviour.
        lifecycle = object : ILifecycle.EmptyLifecycle() {
            override fun onAppResume() {
                AttributionManager.sharedInstance.logPageResume()
            }

            override fun onAppPause() {
                AttributionManager.sharedInstance.logPagePause()
            }
        }
        YHSDK.sharedInstance().registerLifecycle(lifecycle)
    }

    override fun detachApplication() {
        YHSDK.sharedInstance().unRegisterLifecycle(lifecycle)
    }
}
