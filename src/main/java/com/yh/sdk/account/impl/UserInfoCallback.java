/*
 * After app info loads, hands the callback to the device manager's setLoginCallback; a load
 * failure reaches the callback only when it is non-null.
 */
package com.yh.sdk.account.impl;

import com.yh.sdk.account.callback3.OffUserInfoCallback;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.common.callback.InnerCallback;

class UserInfoCallback implements InnerCallback<AppInfo> {
    final AccountFacade outer;
    final OffUserInfoCallback listener;

    UserInfoCallback(AccountFacade accountFacade, OffUserInfoCallback offUserInfoCallback) {
        this.outer = accountFacade;
        this.listener = offUserInfoCallback;
    }

    @Override
    public void onSuccess(AppInfo appInfo) {
        ManagerRegistry.getDeviceManager().setLoginCallback(listener);
    }

    @Override
    public void onFailure(int errorCode, String message) {
        // A null callback is allowed, and the error is then dropped.
        if (listener != null) {
            listener.onError(errorCode, message);
        }
    }
}
