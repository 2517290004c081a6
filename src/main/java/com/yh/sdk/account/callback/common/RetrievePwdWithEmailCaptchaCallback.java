/*
 * Handles the result of retrieving a password with an email captcha. It mirrors the phone-captcha
 * handler, except for its success text key and listener type. Success hides loading, shows a
 * localized success tip and passes the returned string to an optional listener. Failure hides
 * loading, shows a fallback tip unless showToastOnFailure returns true, and forwards the error
 * code and message. Note that the failure tip key is the phone-code one, the same as in the phone
 * variant.
 */
package com.yh.sdk.account.callback.common;

import com.yh.sdk.account.callback.CommonCallback;
import com.yh.sdk.account.callback.external.InvokeRetrievePwdWithEmailCaptchaCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;

public class RetrievePwdWithEmailCaptchaCallback extends CommonCallback<String>  {
    private InvokeRetrievePwdWithEmailCaptchaCallback mInvokeRetrievePwdWithEmailCaptchaCallback;

    public void setInvokeRetrievePwdWithEmailCaptchaCallback(InvokeRetrievePwdWithEmailCaptchaCallback invokeRetrievePwdWithEmailCaptchaCallback) {
        mInvokeRetrievePwdWithEmailCaptchaCallback = invokeRetrievePwdWithEmailCaptchaCallback;
    }

    @Override
    protected void handleUiOnSuccess(String data) {
        ViewController.hideLoading();
        TipUtils.showTip(Utils.getLangTextByKey("yh_find_email_doing_succeed"));
    }

    @Override
    protected void handleCallbackOnSuccess(String data) {
        // The returned string reaches the listener unchanged. Without a listener, nothing beyond
        // the tip happens.
        if (mInvokeRetrievePwdWithEmailCaptchaCallback != null) {
            mInvokeRetrievePwdWithEmailCaptchaCallback.retrievePwdWithEmailCaptchaSuccess(data);
        }
    }

    @Override
    protected void handleUiOnFailure(int errorCode, String errorMsg) {
        ViewController.hideLoading();
        // This is the same text key as the phone-captcha handler's failure tip. It is shown only
        // for codes that showToastOnFailure does not claim.
        if (!Utils.showToastOnFailure(errorCode)) {
            TipUtils.showTip(Utils.getLangTextByKey("yh_tip_phone_code_doing_failed"));
        }
    }

    @Override
    protected void handleCallbackOnFailure(int errorCode, String errorMsg) {
        if (mInvokeRetrievePwdWithEmailCaptchaCallback != null) {
            mInvokeRetrievePwdWithEmailCaptchaCallback.retrievePwdWithEmailCaptchaFailure(errorCode, errorMsg);
        }
    }
}
