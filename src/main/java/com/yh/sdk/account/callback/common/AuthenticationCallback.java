/*
 * Handles the IdCard result of real-name authentication through CommonCallback's stages. On
 * success it tracks an event, hides the loading view, shows a success tip and passes the IdCard to
 * the optional external callback. On failure, codes 1307 and 1503 to 1506 mark the cached current
 * user as logged out with login state 102 and clear the tracked account id, while 1310 calls
 * YHAccount.logout. In the UI stage these six codes close the current view and move to the account
 * dialogs. Every failure is then passed to the external callback and tracked.
 */
package com.yh.sdk.account.callback.common;

import com.yh.sdk.account.YHAccount;
import com.yh.sdk.account.callback.CommonCallback;
import com.yh.sdk.account.callback.external.InvokeAuthenticationCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.IdCard;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.account.manager.UserCacheManager;
import com.yh.sdk.account.ui.OneTapLoginDialog;
import com.yh.sdk.account.ui.SwitchAccountDialog;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;

public class AuthenticationCallback extends CommonCallback<IdCard> {
    /**
     * Optional; while it is null, results are not forwarded to outside code.
     */
    private InvokeAuthenticationCallback mInvokeAuthenticationCallback;

    public void setInvokeAuthenticationCallback(InvokeAuthenticationCallback invokeAuthenticationCallback) {
        this.mInvokeAuthenticationCallback = invokeAuthenticationCallback;
    }

    @Override
    protected void handleResultOnSuccess(IdCard idCard) {
        super.handleResultOnSuccess(idCard);
        EventTrackUtils.trackRealnameAuthSuccess();
    }

    @Override
    protected void handleUiOnSuccess(IdCard idCard) {
        ViewController.hideLoading();
        TipUtils.showTip(Utils.getLangTextByKey("yh_real_name_successful"));
    }

    @Override
    protected void handleCallbackOnSuccess(IdCard idCard) {
        // Read once into a local, so the null check and the call use the same reference.
        InvokeAuthenticationCallback callback = mInvokeAuthenticationCallback;
        if (callback != null) {
            callback.onAuthenticationSuccess(idCard);
        }
    }

    @Override
    protected void handleResultOnFailure(int errCode, String errMsg) {
        // Code 1310 is not in this group; here it only calls logout and does not touch the cache
        // itself.
        switch (errCode) {
            case 1307:
            case 1503:
            case 1504:
            case 1505:
            case 1506:
                UserCacheManager cacheManager = ManagerUtils.getUserCacheManager();
                cacheManager.setLogin(false);
                // Expects a current user in the cache; that record is saved again with login state
                // 102.
                UserInfo userInfo = cacheManager.getCurrentUserInfo();
                userInfo.setLoginState(102);
                cacheManager.saveUserInfo(userInfo);
                EventTrackUtils.clearAccountId();
                break;
            case 1310:
                YHAccount.logout();
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleUiOnFailure(int errCode, String errMsg) {
        ViewController.hideLoading();
        // The generic failure tip is shown only when Utils.showToastOnFailure returns false for
        // this code.
        if (!Utils.showToastOnFailure(errCode)) {
            TipUtils.showTip(Utils.getLangTextByKey("yh_real_name_failed"));
        }
        // Code 1310 joins the token group here, so it gets the same dialog switch even though its
        // result handling differed.
        switch (errCode) {
            case 1307:
            case 1310:
            case 1503:
            case 1504:
            case 1505:
            case 1506:
                ViewController.dismiss();
                // SwitchAccountDialog goes through pushNoShowDialog, while OneTapLoginDialog is
                // shown after a delay of 1000 ms.
                ViewController.pushNoShowDialog(new SwitchAccountDialog());
                ViewController.showDialogDelay(new OneTapLoginDialog(), 1000L);
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleCallbackOnFailure(int errCode, String errMsg) {
        InvokeAuthenticationCallback callback = mInvokeAuthenticationCallback;
        if (callback != null) {
            callback.onAuthenticationFailure(errCode, errMsg);
        }
        // The failure is tracked even when no external callback is set, and after that callback
        // has run.
        EventTrackUtils.trackRealnameAuthFail(errCode);
    }
}
