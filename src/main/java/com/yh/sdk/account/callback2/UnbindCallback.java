/*
 * Handles the String result of a request with UI feedback and an optional CancelErrorListener.
 * Success hides the dialog, shows a localized tip, and calls onCancel. Failure adds one step
 * before the usual handling: the base onBeforeFailure runs, then the code is recorded through
 * trackPasswordChangeFail. After that, the dialog is hidden, a generic tip is shown if
 * showErrorMessage returns false, and the listener receives onError.
 */
package com.yh.sdk.account.callback2;

import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.listener.BaseInnerCallback;
import com.yh.sdk.account.callback3.CancelErrorListener;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.PopupHelper;

public class UnbindCallback extends BaseInnerCallback<String> {
    /**
     * Optional; a null value makes onAfterSuccess and onAfterFailure no-ops.
     */
    private CancelErrorListener listener;

    public void setListener(CancelErrorListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSuccessNotify(String data) {
        DialogHelper.hideDialog();
        PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    @Override
    protected void onFailureNotify(int code, String msg) {
        DialogHelper.hideDialog();
        // When showErrorMessage returns true for this code, no generic tip is added.
        if (!AccountUtils.showErrorMessage(code)) {
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
    }

    @Override
    protected void onAfterSuccess(String data) {
        if (listener != null) {
            // The listener gets onCancel only; the data string is not forwarded.
            listener.onCancel();
        }
    }

    @Override
    protected void onBeforeFailure(int code, String msg) {
        // The base handling runs first, so anything it does happens before the failure code is
        // tracked.
        super.onBeforeFailure(code, msg);
        EventTrackUtils.trackPasswordChangeFail(code);
    }

    @Override
    protected void onAfterFailure(int code, String msg) {
        if (listener != null) {
            listener.onError(code, msg);
        }
    }
}
