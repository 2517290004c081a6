/*
 * Handles the result of a user extra-info request. Beyond the usual loading and tip handling, it
 * treats some error codes as a lost session. Success hides loading and passes the raw JSONObject
 * to an optional listener. On failure, handleResultOnFailure changes login state in the user
 * cache, or logs out for 1310. handleUiOnFailure then shows a tip and, for the same codes, sends
 * the user back to account selection. handleCallbackOnFailure forwards the code and message.
 */
package com.yh.sdk.account.callback.common;

import com.yh.sdk.account.YHAccount;
import com.yh.sdk.account.callback.CommonCallback;
import com.yh.sdk.account.callback.external.InvokeRequestUserExtraInfoCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.account.manager.UserCacheManager;
import com.yh.sdk.account.ui.OneTapLoginDialog;
import com.yh.sdk.account.ui.SwitchAccountDialog;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;

import org.json.JSONObject;

public class RequestUserExtraInfoCallback extends CommonCallback<JSONObject> {
    private InvokeRequestUserExtraInfoCallback mInvokeRequestUserExtraInfoCallback;

    public void setInvokeRequestUserExtraInfoCallback(InvokeRequestUserExtraInfoCallback requestUserExtraInfoCallback) {
        mInvokeRequestUserExtraInfoCallback = requestUserExtraInfoCallback;
    }

    @Override
    protected void handleUiOnSuccess(JSONObject data) {
        ViewController.hideLoading();
    }

    @Override
    protected void handleCallbackOnSuccess(JSONObject data) {
        if (mInvokeRequestUserExtraInfoCallback != null) {
            mInvokeRequestUserExtraInfoCallback.onRequestUserExtraInfoSuccess(data);
        }
    }

    @Override
    protected void handleResultOnFailure(int errorCode, String errorMsg) {
        switch (errorCode) {
            // session no longer valid: mark the cached user as logged out
            case 1307:
            case 1503:
            case 1504:
            case 1505:
            case 1506:
            {
                // For 1504, for example, login is set false, the current UserInfo gets login state
                // 102 and is saved, and the tracked account id is cleared.
                UserCacheManager userCacheManager = ManagerUtils.getUserCacheManager();
                userCacheManager.setLogin(false);
                UserInfo userInfo = userCacheManager.getCurrentUserInfo();
                userInfo.setLoginState(102);
                userCacheManager.saveUserInfo(userInfo);
                EventTrackUtils.clearAccountId();

                break;
            }
            case 1310:
                // 1310 goes through YHAccount.logout() instead of editing the cache directly.
                YHAccount.logout();

                break;
        }
    }

    @Override
    protected void handleUiOnFailure(int errorCode, String errorMsg) {
        ViewController.hideLoading();
        // The tip is shown first, so it still appears for the session codes handled below.
        if (!Utils.showToastOnFailure(errorCode)) {
            TipUtils.showTip(Utils.getLangTextByKey("yh_get_user_info_failed"));
        }

        switch (errorCode) {
            // login required again: return to the account selection flow
            case 1307:
            case 1310:
            case 1503:
            case 1504:
            case 1505:
            case 1506:
                // The current view is dismissed first, then SwitchAccountDialog is queued without
                // being shown, and OneTapLoginDialog opens after 1000 ms.
                ViewController.dismiss();

                ViewController.pushNoShowDialog(new SwitchAccountDialog());
                ViewController.showDialogDelay(new OneTapLoginDialog(), 1000L);
                break;
        }
    }

    @Override
    protected void handleCallbackOnFailure(int errorCode, String errorMsg) {
        if (mInvokeRequestUserExtraInfoCallback != null) {
            mInvokeRequestUserExtraInfoCallback.onRequestUserExtraInfoFailure(errorCode, errorMsg);
        }
    }
}
