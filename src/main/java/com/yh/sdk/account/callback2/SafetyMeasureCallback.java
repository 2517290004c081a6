/*
 * Handles a SafetyMeasure result. Success only hides the dialog and then gives the object to the
 * listener's onSuccess. Failure hides the dialog, shows a generic tip when showErrorMessage
 * returns false, and passes the code and message to onError.
 */
package com.yh.sdk.account.callback2;

import com.yh.sdk.account.listener.BaseInnerCallback;
import com.yh.sdk.account.callback3.SafetyMeasureListener;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.PopupHelper;

public class SafetyMeasureCallback extends BaseInnerCallback<SafetyMeasure> {
    /**
     * Optional; while it is null, neither the result nor the error goes anywhere beyond the dialog
     * handling.
     */
    private SafetyMeasureListener listener;

    public void setListener(SafetyMeasureListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSuccessNotify(SafetyMeasure data) {
        // No tip is shown on success here; the SafetyMeasure object is handled only by the
        // listener.
        DialogHelper.hideDialog();
    }

    @Override
    protected void onFailureNotify(int code, String msg) {
        DialogHelper.hideDialog();
        // The generic tip is shown only if showErrorMessage returns false for this code.
        if (!AccountUtils.showErrorMessage(code)) {
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
    }

    @Override
    protected void onAfterSuccess(SafetyMeasure data) {
        if (listener != null) {
            listener.onSuccess(data);
        }
    }

    @Override
    protected void onAfterFailure(int code, String msg) {
        if (listener != null) {
            listener.onError(code, msg);
        }
    }
}
