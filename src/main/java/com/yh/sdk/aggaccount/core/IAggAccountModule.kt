/*
 * Redeclares the three lifecycle hooks as public abstract, so every sub-module must implement
 * them.
 */
package com.yh.sdk.aggaccount.core

import com.yh.sdk.component.IComponentModule

abstract class IAggAccountModule: IComponentModule() {

    public abstract override fun attachApplication()

    public abstract override fun detachApplication()

    public abstract override fun onApplicationCreate()

}
