/*
 * Holds a captcha request until app info loads, then passes it to the storage manager's
 * requestPhoneCaptcha; a load failure goes straight to the caller's listener.
 */
package com.yh.sdk.account.impl;

import com.yh.sdk.account.callback3.CaptchaListener;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.common.callback.InnerCallback;

class AccountLoginCallback implements InnerCallback<AppInfo> {
    final AccountFacade outer;
    final String phone;
    final String countryCode;
    final CaptchaListener listener;

    AccountLoginCallback(AccountFacade accountFacade, String userId, String phoneCaptcha, CaptchaListener captchaListener) {
        this.outer = accountFacade;
        // The userId argument is stored as phone and the token argument as countryCode, and both
        // are passed on in that order.
        this.phone = userId;
        this.countryCode = phoneCaptcha;
        this.listener = captchaListener;
    }

    @Override
    public void onSuccess(AppInfo appInfo) {
        ManagerRegistry.getStorageManager().requestPhoneCaptcha(phone, countryCode, listener);
    }

    @Override
    public void onFailure(int errorCode, String message) {
        // The listener is required, because it is called here without a null check.
        listener.onError(errorCode, message);
    }
}
