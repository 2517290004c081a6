/*
 * Registers itself under "YHAggAccount" as an IComponentModule through ServiceAnno. When the
 * application is created, it looks up every IAggAccountModule that ServiceManager has and calls
 * onApplicationCreate on each one. Attach and detach do nothing.
 */
package com.yh.sdk.aggaccount.core

import com.yh.sdk.component.IComponentModule
import com.yh.sdk.component.api.ServiceManager
import com.yh.sdk.component.api.annon.ServiceAnno

@ServiceAnno(
        name = ["YHAggAccount"],
        value = [IComponentModule::class],
)
class AggAccountModule: IComponentModule() {

    override fun attachApplication() {

    }

    override fun detachApplication() {

    }

    override fun onApplicationCreate() {
        val componentModules = ServiceManager.getAll(
                IAggAccountModule::class.java
        )
        componentModules.forEach {
            it.onApplicationCreate()
        }
    }



}
