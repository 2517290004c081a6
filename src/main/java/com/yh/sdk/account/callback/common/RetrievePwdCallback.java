/*
 * Handles the final set-password step of password retrieval, and adds failure tracking to the
 * usual hooks of CommonCallback<String>. Success hides loading, shows a password-changed tip and
 * signals the listener without the payload. On failure, handleResultOnFailure first runs the base
 * behaviour and then records the error code through EventTrackUtils. The UI hook shows the
 * fallback tip unless showToastOnFailure returns true, and the callback hook forwards the code and
 * message to the optional listener.
 */
package com.yh.sdk.account.callback.common;

import com.yh.sdk.account.callback.CommonCallback;
import com.yh.sdk.account.callback.external.InvokeRetrievePwdCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;

public class RetrievePwdCallback extends CommonCallback<String> {
    private InvokeRetrievePwdCallback mInvokeRetrievePwdCallback;

    public void setInvokeRetrievePwdCallback(InvokeRetrievePwdCallback invokeRetrievePwdCallback) {
        mInvokeRetrievePwdCallback = invokeRetrievePwdCallback;
    }

    @Override
    protected void handleUiOnSuccess(String data) {
        ViewController.hideLoading();
        TipUtils.showTip(Utils.getLangTextByKey("yh_change_password_successful"));
    }

    @Override
    protected void handleCallbackOnSuccess(String data) {
        if (mInvokeRetrievePwdCallback != null) {
            // The listener method is onSetPwdSuccess, which takes no data, so the returned string
            // is dropped.
            mInvokeRetrievePwdCallback.onSetPwdSuccess();
        }
    }

    @Override
    protected void handleResultOnFailure(int errorCode, String errorMsg) {
        // super runs before tracking, so the base failure handling is kept. Every failure code is
        // tracked, including codes that showToastOnFailure handles.
        super.handleResultOnFailure(errorCode, errorMsg);
        EventTrackUtils.trackPasswordChangeFail(errorCode);
    }

    @Override
    protected void handleUiOnFailure(int errorCode, String errorMsg) {
        ViewController.hideLoading();
        // Falls back to the password-change-failed tip only for codes that showToastOnFailure does
        // not claim.
        if (!Utils.showToastOnFailure(errorCode)) {
            TipUtils.showTip(Utils.getLangTextByKey("yh_change_password_failed"));
        }
    }

    @Override
    protected void handleCallbackOnFailure(int errorCode, String errorMsg) {
        if (mInvokeRetrievePwdCallback != null) {
            mInvokeRetrievePwdCallback.onSetPwdFailure(errorCode, errorMsg);
        }
    }
}
