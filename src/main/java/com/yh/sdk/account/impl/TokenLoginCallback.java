/*
 * Carries phone-login arguments until app info loads, then calls the storage manager's
 * loginWithPhone with them in the order received; a load failure is passed to the listener.
 */
package com.yh.sdk.account.impl;

import com.yh.sdk.account.callback3.OffUserInfoCallback;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.common.callback.InnerCallback;

class TokenLoginCallback implements InnerCallback<AppInfo> {
    final AccountFacade outer;
    final String phone;
    final String smsCode;
    final String ticket;
    final OffUserInfoCallback listener;

    /**
     * The facade's userId, token and thirdUserId arrive here as tPhone, tSmsCode and tTicket, and
     * are kept in that order.
     */
    TokenLoginCallback(AccountFacade accountFacade, String tPhone, String tSmsCode, String tTicket, OffUserInfoCallback offUserInfoCallback) {
        this.outer = accountFacade;
        this.phone = tPhone;
        this.smsCode = tSmsCode;
        this.ticket = tTicket;
        this.listener = offUserInfoCallback;
    }

    @Override
    public void onSuccess(AppInfo appInfo) {
        ManagerRegistry.getStorageManager().loginWithPhone(phone, smsCode, ticket, listener);
    }

    @Override
    public void onFailure(int errorCode, String message) {
        // There is no null check here, so the listener must be supplied.
        listener.onError(errorCode, message);
    }
}
