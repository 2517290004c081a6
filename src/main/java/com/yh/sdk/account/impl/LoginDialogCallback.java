/*
 * After app info loads, registers the listener through the device manager's setIdentityCallback; a
 * load failure is passed to the listener when there is one.
 */
package com.yh.sdk.account.impl;

import com.yh.sdk.account.callback3.IdCardListener;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.common.callback.InnerCallback;

class LoginDialogCallback implements InnerCallback<AppInfo> {
    final AccountFacade outer;
    final IdCardListener listener;

    LoginDialogCallback(AccountFacade accountFacade, IdCardListener idCardListener) {
        this.outer = accountFacade;
        this.listener = idCardListener;
    }

    @Override
    public void onSuccess(AppInfo appInfo) {
        ManagerRegistry.getDeviceManager().setIdentityCallback(listener);
    }

    @Override
    public void onFailure(int errorCode, String message) {
        // A null listener is allowed, and the error is then dropped.
        if (listener != null) {
            listener.onError(errorCode, message);
        }
    }
}
