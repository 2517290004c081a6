/*
 * Handles the UserInfo returned by auto-login. On success it merges the server data into a clone
 * of the cached record with the same user id, sets login state 100, marks the cache as logged in,
 * saves it, sets the player id and tracks the login. The UI stage shows a tip, a WelcomeView and
 * dismisses the current view, and the general login callback gets the result. Failure handling
 * updates and saves the record given to setUserInfo, so that must be set before a failure arrives.
 * setHandleUiOnTokenFailed supplies the UI action for the token-related codes.
 */
package com.yh.sdk.account.callback.common;

import com.yh.sdk.account.YHAccount;
import com.yh.sdk.account.callback.CommonCallback;
import com.yh.sdk.account.constant.LoginType;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.account.manager.GeneralCallbackManager;
import com.yh.sdk.account.manager.UserCacheManager;
import com.yh.sdk.account.ui.WelcomeView;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;
import com.yh.sdk.core.core.YHSDK;

/**
 * 自动登录回调
 */
public class AutoLoginCallback extends CommonCallback<UserInfo> {
    /**
     * 用户信息对象。
     */
    private UserInfo mUserInfo;
    /**
     * 处理 Token 失效时的页面回调
     */
    private Runnable mTokenFailedRunnable;

    /**
     * Record that handleResultOnFailure saves for every failure code.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.mUserInfo = userInfo;
    }

    @Override
    protected void handleResultOnSuccess(UserInfo userInfo) {
        UserCacheManager cacheManager = ManagerUtils.getUserCacheManager();
        UserInfo cacheInfo = cacheManager.getUserByUserId(userInfo.getUserId());
        // With no cached record for this user id, nothing is saved and no player id is set, yet
        // the UI and callback stages still run.
        if (cacheInfo == null) {
            return;
        }
        // The cached record is the base and copyUserInfo lays the server result over it; the
        // merged object is what gets saved and tracked.
        UserInfo resultInfo = cacheInfo.clone().copyUserInfo(userInfo);
        resultInfo.setLoginState(100);
        cacheManager.setLogin(true);
        cacheManager.saveUserInfo(resultInfo);

        String userId = resultInfo.getUserId();
        int loginType = resultInfo.getLoginType();
        YHSDK.sharedInstance().setPlayerId(userId);
        EventTrackUtils.trackSdkAccountLogin(loginType, userId);
    }

    @Override
    protected void handleUiOnSuccess(UserInfo userInfo) {
        ViewController.hideLoading();
        // Unlike LoginCallback, the guest check reads the login type of the cached current user,
        // not that of the server object.
        UserInfo cacheInfo = ManagerUtils.getUserCacheManager().getCurrentUserInfo();
        // The deletion-hesitation tip takes precedence; the guest tip shows only when that flag is
        // off.
        if (userInfo.isDeleteHesitate()) {
            TipUtils.showTip(Utils.getLangTextByKey("yh_delete_account_tips_wait"));
        } else if (cacheInfo.getLoginType() == LoginType.GUEST) { // 游客登录
            TipUtils.showTip(Utils.getLangTextByKey("yh_tip_guest_unbind_tip"));
        }
        new WelcomeView(YHSDK.sharedInstance().getActivity()).show();
        ViewController.dismiss();
    }

    @Override
    protected void handleCallbackOnSuccess(UserInfo userInfo) {
        GeneralCallbackManager.getInstance().getGeneralLoginCallback().onLoginSucceed(userInfo);
    }

    @Override
    protected void handleResultOnFailure(int errCode, String errMsg) {
        // Only codes 1307 and 1503 to 1506 change the record; 1310 logs out, and other codes leave
        // it as it is.
        switch (errCode) {
            case 1307:
            case 1503:
            case 1504:
            case 1505:
            case 1506:
                mUserInfo.setLoginState(102);
                EventTrackUtils.clearAccountId();
                break;
            case 1310:
                YHAccount.logout();
                break;
            default:
                break;
        }
        // Saved for every failure code, including those that matched no case above.
        ManagerUtils.getUserCacheManager().saveUserInfo(mUserInfo);
    }

    @Override
    protected void handleUiOnFailure(int errCode, String errMsg) {
        ViewController.hideLoading();
        if (!Utils.showToastOnFailure(errCode)) {
            TipUtils.showTip(Utils.getLangTextByKey("yh_tip_login_failed"));
        }
        switch (errCode) {
            case 1307:
            case 1310:
            case 1503:
            case 1504:
            case 1505:
            case 1506:
                // The runnable is optional; 1310 is included here even though its result stage
                // already called logout.
                if (mTokenFailedRunnable != null) {
                    mTokenFailedRunnable.run();
                }
                break;
            default:
                break;
        }
    }

    /**
     * UI action run in the failure stage for codes 1307, 1310 and 1503 to 1506.
     */
    public void setHandleUiOnTokenFailed(Runnable runnable) {
        mTokenFailedRunnable = runnable;
    }

    @Override
    protected void handleCallbackOnFailure(int errCode, String errMsg) {
        // The general login callback gets every failure, whatever the code.
        GeneralCallbackManager.getInstance().getGeneralLoginCallback().onLoginFailed(errCode, errMsg);
    }
}
