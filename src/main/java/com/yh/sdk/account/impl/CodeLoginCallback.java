/*
 * Waits for app info to load, then asks the storage manager to load user info for userId; a load
 * failure goes to the listener instead.
 */
package com.yh.sdk.account.impl;

import com.yh.sdk.account.callback3.JsonResultListener;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.common.callback.InnerCallback;

class CodeLoginCallback implements InnerCallback<AppInfo> {
    final AccountFacade outer;
    final String userId;
    final JsonResultListener listener;

    CodeLoginCallback(AccountFacade accountFacade, String userId, JsonResultListener loginListener) {
        this.outer = accountFacade;
        this.userId = userId;
        this.listener = loginListener;
    }

    @Override
    public void onSuccess(AppInfo appInfo) {
        ManagerRegistry.getStorageManager().loadUserInfo(userId, listener);
    }

    @Override
    public void onFailure(int errorCode, String message) {
        // There is no null check here, so the listener must be supplied.
        listener.onError(errorCode, message);
    }
}
