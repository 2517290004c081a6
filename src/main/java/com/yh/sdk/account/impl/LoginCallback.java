/*
 * Once app info loads, calls the device manager's onResumed; a failed load is dropped.
 */
package com.yh.sdk.account.impl;

import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.common.callback.InnerCallback;

class LoginCallback implements InnerCallback<AppInfo> {
    final AccountFacade outer;

    LoginCallback(AccountFacade accountFacade) {
        this.outer = accountFacade;
    }

    @Override
    public void onSuccess(AppInfo appInfo) {
        ManagerRegistry.getDeviceManager().onResumed();
    }

    /**
     * A failure does nothing, so the caller gets no signal.
     */
    @Override
    public void onFailure(int errorCode, String message) {

    }
}
