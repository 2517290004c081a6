/*
 * Reports the outcome of an email request both on screen and to an optional external listener,
 * through four hook overrides of CommonCallback<String>. On success it hides the loading view,
 * shows a localized sent tip and tells the listener. On failure it hides loading, shows a fallback
 * tip when needed and passes the code and message on. The listener lives in one field, set through
 * the setter, and may stay null.
 */
package com.yh.sdk.account.callback.common;

import com.yh.sdk.account.callback.CommonCallback;
import com.yh.sdk.account.callback.external.InvokeRequestEmailCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;

public class RequestEmailCallback extends CommonCallback<String> {
    /**
     * External listener. While it is null, results only reach the UI hooks.
     */
    private InvokeRequestEmailCallback mInvokeRequestEmailCallback;

    public void setInvokeRequestEmailCallback(InvokeRequestEmailCallback invokeRequestEmailCallback) {
        mInvokeRequestEmailCallback = invokeRequestEmailCallback;
    }

    @Override
    protected void handleUiOnSuccess(String data) {
        ViewController.hideLoading();
        TipUtils.showTip(Utils.getLangTextByKey("yh_sending_email_succeeded"));
    }

    @Override
    protected void handleCallbackOnSuccess(String account) {
        if (mInvokeRequestEmailCallback != null) {
            mInvokeRequestEmailCallback.onRequestRetrieveEmailSuccess();
        }
    }

    @Override
    protected void handleUiOnFailure(int errorCode, String errorMsg) {
        ViewController.hideLoading();
        // The generic failure tip is shown only when showToastOnFailure returns false for this
        // code.
        if (!Utils.showToastOnFailure(errorCode)) {
            TipUtils.showTip(Utils.getLangTextByKey("yh_sending_email_failed"));
        }
    }

    @Override
    protected void handleCallbackOnFailure(int errorCode, String errorMsg) {
        if (mInvokeRequestEmailCallback != null) {
            mInvokeRequestEmailCallback.onRequestRetrieveEmailFailure(errorCode, errorMsg);
        }
    }
}
