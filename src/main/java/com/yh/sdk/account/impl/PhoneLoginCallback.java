/*
 * Keeps a name and ID number until app info loads, then has the storage manager verify them and
 * report to the listener; a load failure goes to the listener directly.
 */
package com.yh.sdk.account.impl;

import com.yh.sdk.account.callback3.IdCardListener;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.common.callback.InnerCallback;

class PhoneLoginCallback implements InnerCallback<AppInfo> {
    final AccountFacade outer;
    final String name;
    final String idNumber;
    final IdCardListener listener;

    PhoneLoginCallback(AccountFacade accountFacade, String name, String idNumber, IdCardListener callback) {
        this.outer = accountFacade;
        this.name = name;
        this.idNumber = idNumber;
        this.listener = callback;
    }

    @Override
    public void onSuccess(AppInfo config) {
        ManagerRegistry.getStorageManager().verifyIdentity(name, idNumber, listener);
    }

    @Override
    public void onFailure(int errorCode, String message) {
        // The listener must be non-null, because it is called here without a check.
        listener.onError(errorCode, message);
    }
}
