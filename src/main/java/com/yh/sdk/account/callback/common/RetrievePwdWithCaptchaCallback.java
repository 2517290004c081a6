/*
 * Handles the result of retrieving a password with a phone captcha, through CommonCallback<String>
 * hook overrides. On success it hides the loading view, shows a localized success tip and hands
 * the returned string to an optional listener. The caller decides what that string is used for
 * next. On failure it hides loading, shows a phone-code failure tip unless showToastOnFailure
 * returns true, and forwards the error code and message. The listener is held in one settable
 * field that may be null.
 */
package com.yh.sdk.account.callback.common;

import com.yh.sdk.account.callback.CommonCallback;
import com.yh.sdk.account.callback.external.InvokeRetrievePwdWithCaptchaCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;

public class RetrievePwdWithCaptchaCallback extends CommonCallback<String>  {
    private InvokeRetrievePwdWithCaptchaCallback mInvokeRetrievePwdWithCaptchaCallback;

    public void setInvokeRetrievePwdWithCaptchaCallback(InvokeRetrievePwdWithCaptchaCallback invokeRetrievePwdWithCaptchaCallback) {
        mInvokeRetrievePwdWithCaptchaCallback = invokeRetrievePwdWithCaptchaCallback;
    }

    @Override
    protected void handleUiOnSuccess(String data) {
        ViewController.hideLoading();
        TipUtils.showTip(Utils.getLangTextByKey("yh_find_phone_doing_succeed"));
    }

    @Override
    protected void handleCallbackOnSuccess(String data) {
        // Unlike the request-captcha handlers, this forwards the string payload itself. A null
        // listener means the data is discarded.
        if (mInvokeRetrievePwdWithCaptchaCallback != null) {
            mInvokeRetrievePwdWithCaptchaCallback.retrievePwdWithCaptchaSuccess(data);
        }
    }

    @Override
    protected void handleUiOnFailure(int errorCode, String errorMsg) {
        ViewController.hideLoading();
        // The fallback tip is shown only when showToastOnFailure returns false.
        if (!Utils.showToastOnFailure(errorCode)) {
            TipUtils.showTip(Utils.getLangTextByKey("yh_tip_phone_code_doing_failed"));
        }
    }

    @Override
    protected void handleCallbackOnFailure(int errorCode, String errorMsg) {
        if (mInvokeRetrievePwdWithCaptchaCallback != null) {
            mInvokeRetrievePwdWithCaptchaCallback.retrievePwdWithCaptchaFailure(errorCode, errorMsg);
        }
    }
}
