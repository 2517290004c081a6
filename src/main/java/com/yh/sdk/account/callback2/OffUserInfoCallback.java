/*
 * Handles the JSONObject result of an offline-user-info request. Success only hides the dialog and
 * then hands the object to the listener's onSuccess. Failure works in two overrides keyed on the
 * same codes. onBeforeFailure changes stored state: 1310 calls handleForbidden, while 1307 and
 * 1503 to 1506 stop refreshing, set the current user's login state to 102, and clear the tracked
 * account id. onFailureNotify hides the dialog, shows a tip, and for all six codes replaces the
 * offline dialog with a one-key login dialog. Every failure then reaches the listener's onError.
 */
package com.yh.sdk.account.callback2;

import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.api.UserStore;
import com.yh.sdk.account.listener.BaseInnerCallback;
import com.yh.sdk.account.callback3.JsonResultListener;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.official.ErrorHandler;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.recovery.OfflineAccountActivity;
import com.yh.sdk.account.recovery.OneKeyLoginController;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.util2.PopupHelper;

import org.json.JSONObject;

public class OffUserInfoCallback extends BaseInnerCallback<JSONObject> {
    private JsonResultListener listener;

    public void setListener(JsonResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSuccessNotify(JSONObject data) {
        // No success tip is shown, unlike the String callbacks; the data goes only to the
        // listener.
        DialogHelper.hideDialog();
    }

    @Override
    protected void onBeforeFailure(int code, String msg) {
        // Any code not listed leaves stored state as it is. 1310 takes its own branch and never
        // touches the stored user or the tracked account id.
        switch (code) {
            case 1310:
                ErrorHandler.handleForbidden();
                break;
            case 1307:
            case 1503:
            case 1504:
            case 1505:
            case 1506:
                // Reset the stored user's login state and notify
                UserStore sp = ManagerRegistry.getUserManager();
                sp.setRefreshing(false);
                OffUserInfo u = sp.getCurrentUser();
                u.setLoginState(102);
                sp.updateUser(u);
                EventTrackUtils.clearAccountId();
                break;
        }
    }

    @Override
    protected void onFailureNotify(int code, String msg) {
        DialogHelper.hideDialog();
        // The generic tip appears only when showErrorMessage returns false; the dialog swap below
        // happens either way for the listed codes.
        if (!AccountUtils.showErrorMessage(code)) {
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
        // Here 1310 is grouped with 1307 and 1503 to 1506. So a forbidden result gets the same
        // dialog replacement as the others, even though onBeforeFailure treats it separately.
        switch (code) {
            case 1307:
            case 1310:
            case 1503:
            case 1504:
            case 1505:
            case 1506:
                // Replace the current dialogs after a short delay
                DialogHelper.cancelDialog();
                DialogHelper.removeDialog(new OfflineAccountActivity());
                // The one-key login dialog is scheduled with a 1000L delay, after the current
                // dialog has been cancelled and the offline one removed.
                DialogHelper.showDialogLater(new OneKeyLoginController(), 1000L);
                break;
        }
    }

    @Override
    protected void onAfterSuccess(JSONObject data) {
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
