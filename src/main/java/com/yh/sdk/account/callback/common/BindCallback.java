/*
 * Handles the UserInfo returned by account binding. On success the returned info overwrites the
 * cache only when the cached current user is a guest. It then shows a success tip and gives the
 * optional external callback the cached current user rather than the returned object. Failures
 * follow the same pattern as AuthenticationCallback: codes 1307 and 1503 to 1506 mark the cached
 * user logged out with state 102, and 1310 logs out. Those six codes then switch to the account
 * dialogs, and every failure goes to the external callback.
 */
package com.yh.sdk.account.callback.common;

import com.yh.sdk.account.YHAccount;
import com.yh.sdk.account.callback.CommonCallback;
import com.yh.sdk.account.callback.external.InvokeBindCallback;
import com.yh.sdk.account.constant.LoginType;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.account.manager.UserCacheManager;
import com.yh.sdk.account.ui.OneTapLoginDialog;
import com.yh.sdk.account.ui.SwitchAccountDialog;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;

public class BindCallback extends CommonCallback<UserInfo> {
    /**
     * Optional; while it is null, bind results are not forwarded.
     */
    private InvokeBindCallback mInvokeBindCallback;

    public void setInvokeBindCallback(InvokeBindCallback invokeBindCallback) {
        this.mInvokeBindCallback = invokeBindCallback;
    }

    @Override
    protected void handleResultOnSuccess(UserInfo userInfo) {
        UserCacheManager cacheManager = ManagerUtils.getUserCacheManager();
        // The guest check reads the cache before any save, so it reflects the account that was
        // bound.
        boolean isGuest = cacheManager.getCurrentUserInfo().getLoginType() == LoginType.GUEST;
        if (isGuest) {
            // 将游客用户的用户信息覆盖
            cacheManager.saveUserInfo(userInfo);
        }
    }

    @Override
    protected void handleUiOnSuccess(UserInfo userInfo) {
        ViewController.hideLoading();
        TipUtils.showTip(Utils.getLangTextByKey("yh_tip_bind_success"));
    }

    @Override
    protected void handleCallbackOnSuccess(UserInfo userInfo) {
        UserCacheManager cacheManager = ManagerUtils.getUserCacheManager();
        InvokeBindCallback callback = mInvokeBindCallback;
        if (callback != null) {
            // Passes the cached current user, not the returned userInfo; for a non-guest the cache
            // is not updated by this callback.
            callback.onBindSucceed(cacheManager.getCurrentUserInfo());
        }
    }

    @Override
    protected void handleResultOnFailure(int errCode, String errMsg) {
        // Code 1310 only calls logout here; the other listed codes change and save the cached
        // record directly.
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
        // The bind-failed tip is shown only when Utils.showToastOnFailure returns false for the
        // code.
        if (!Utils.showToastOnFailure(errCode)) {
            TipUtils.showTip(Utils.getLangTextByKey("yh_tip_bind_failed"));
        }
        // Unlike the result stage, 1310 is grouped with the token codes here and gets the same
        // dialog switch.
        switch (errCode) {
            case 1307:
            case 1310:
            case 1503:
            case 1504:
            case 1505:
            case 1506:
                ViewController.dismiss();
                ViewController.pushNoShowDialog(new SwitchAccountDialog());
                ViewController.showDialogDelay(new OneTapLoginDialog(), 1000L);
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleCallbackOnFailure(int errCode, String errMsg) {
        // Read once into a local, so the null check and the call use the same reference.
        InvokeBindCallback callback = mInvokeBindCallback;
        if (callback != null) {
            callback.onBindFailed(errCode, errMsg);
        }
    }
}
