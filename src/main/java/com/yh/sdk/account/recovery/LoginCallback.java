/*
 * Callback for the SMS code request from PhoneLoginPage. On success it opens SmsVerifyPage with
 * the page's country code, its stored raw number and the current phone field text, then records a
 * send-success event.
 */
package com.yh.sdk.account.recovery;

import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.callback2.RegisterCallback;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.util2.AccountEvents;

class LoginCallback extends RegisterCallback {
    final PhoneLoginPage phoneLoginPage;

    LoginCallback(PhoneLoginPage page) {
        this.phoneLoginPage = page;
    }

    @Override
    protected boolean isAfterEnabled() {
        return false;
    }

    @Override
    public void onSuccess(String info) {
        super.onSuccess(info);
        // The field text may still be the masked prefill, which is why the raw phone value is
        // passed separately.
        String phoneText = phoneLoginPage.phoneInput.getText().toString();
        DialogHelper.showDialog(new SmsVerifyPage(phoneLoginPage.countryCode, phoneLoginPage.phone, phoneText));
        EventTrackUtils.trackCaptchaSendSuccessWithScene(1, phoneLoginPage.phone);
    }
}
