/*
 * Turns a CAPTCHA request result into UI feedback and passes it on to an optional CaptchaListener.
 * BaseInnerCallback sets the order. On success the loading dialog is hidden and a tip is shown,
 * then the listener receives the entity. On failure the dialog is hidden and a tip is shown only
 * when AccountUtils.showErrorMessage returns false; the listener then receives the code and
 * message.
 */
package com.yh.sdk.account.callback2;

import com.yh.sdk.account.entity.CaptchaEntity;
import com.yh.sdk.account.callback3.CaptchaListener;
import com.yh.sdk.account.listener.BaseInnerCallback;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.PopupHelper;

/**
 * Handles internal callback for CAPTCHA operations.
 * Dispatches success and failure results to an optional UI listener.
 */
public class CaptchaCallback extends BaseInnerCallback<CaptchaEntity> {
    private CaptchaListener listener;

    @Override
    protected void onSuccessNotify(CaptchaEntity data) {
        DialogHelper.hideDialog();
        PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[0], new byte[0])));
    }

    /**
     * Sets the CAPTCHA listener.
     *
     * @param listener CAPTCHA result listener.
     */
    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFailureNotify(int code, String message) {
        DialogHelper.hideDialog();
        // 新的通用 Tip 显示
        if(!AccountUtils.showErrorMessage(code)){
            // Reached only when showErrorMessage returned false for this code.
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[0], new byte[0])));
        }
    }

    @Override
    protected void onAfterSuccess(CaptchaEntity data) {
        // A null listener is allowed; the result then ends with the tips shown above.
        if(listener != null){
            listener.onSuccess(data);
        }
    }

    @Override
    protected void onAfterFailure(int code, String message) {
        if(listener != null){
            listener.onError(code, message);
        }
    }
}
