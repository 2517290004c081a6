/*
 * Reports the result of requesting a captcha for binding. The UI stage hides the loading view and
 * shows a success or failure tip. The optional external callback then gets the CaptchaEntity or
 * the error, and no result-stage hook stores anything.
 */
package com.yh.sdk.account.callback.common;

import com.yh.sdk.account.callback.CommonCallback;
import com.yh.sdk.account.callback.external.InvokeRequestBindCaptchaCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.CaptchaEntity;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;

public class RequestBindCaptchaCallback extends CommonCallback<CaptchaEntity> {
    /**
     * Optional; while it is null, captcha results reach only the UI stage.
     */
    private InvokeRequestBindCaptchaCallback mInvokeRequestBindCaptchaCallback;

    public void setInvokeRequestBindCaptchaCallback(InvokeRequestBindCaptchaCallback invokeRequestBindCaptchaCallback) {
        this.mInvokeRequestBindCaptchaCallback = invokeRequestBindCaptchaCallback;
    }

    @Override
    protected void handleUiOnSuccess(CaptchaEntity captchaEntity) {
        ViewController.hideLoading();
        TipUtils.showTip(Utils.getLangTextByKey("yh_tip_get_phone_code_success"));
    }

    @Override
    protected void handleCallbackOnSuccess(CaptchaEntity captchaEntity) {
        InvokeRequestBindCaptchaCallback callback = mInvokeRequestBindCaptchaCallback;
        if (callback != null) {
            callback.onRequestBindCaptchaSuccess(captchaEntity);
        }
    }

    @Override
    protected void handleUiOnFailure(int errCode, String errMsg) {
        ViewController.hideLoading();
        // The generic failure tip is shown only when Utils.showToastOnFailure returns false for
        // this code.
        if (!Utils.showToastOnFailure(errCode)) {
            TipUtils.showTip(Utils.getLangTextByKey("yh_tip_get_phone_code_failed"));
        }
    }

    @Override
    protected void handleCallbackOnFailure(int errCode, String errMsg) {
        // Read once into a local, so the null check and the call use the same reference.
        InvokeRequestBindCaptchaCallback callback = mInvokeRequestBindCaptchaCallback;
        if (callback != null) {
            callback.onRequestBindCaptchaFailure(errCode, errMsg);
        }
    }
}
