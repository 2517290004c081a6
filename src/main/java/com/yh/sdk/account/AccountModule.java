/*
 * Declares the account component module, annotated under the name YHAccount as an
 * IComponentModule; all three of its application lifecycle hooks are empty.
 */
package com.yh.sdk.account;

import com.yh.sdk.component.IComponentModule;
import com.yh.sdk.component.api.annon.ServiceAnno;

@ServiceAnno(name = "YHAccount", value = IComponentModule.class)
public class AccountModule extends IComponentModule {

    @Override
    protected void attachApplication() {
    }

    @Override
    protected void detachApplication() {
    }

    @Override
    protected void onApplicationCreate() {
    }

}
