/*
 * Handles the UserInfo from an explicit login. On success it sets login state 100 on the incoming
 * object, marks the cache as logged in, saves the object, sets the player id and tracks the event.
 * The UI stage shows tips and a WelcomeView, then dismisses the current view. A failure only hides
 * the loading view and shows a tip, without changing the cache. Both outcomes end at the general
 * login callback.
 */
package com.yh.sdk.account.callback.common;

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
 * 登录回调
 */
public class LoginCallback extends CommonCallback<UserInfo> {
    @Override
    protected void handleResultOnSuccess(UserInfo userInfo) {
        UserCacheManager cacheManager = ManagerUtils.getUserCacheManager();
        cacheManager.setLogin(true);
        // State is set on the incoming object before saving, so the saved record carries 100.
        userInfo.setLoginState(100);
        cacheManager.saveUserInfo(userInfo);

        YHSDK.sharedInstance().setPlayerId(userInfo.getUserId());
        int loginType = userInfo.getLoginType();
        // A new user is tracked twice: first as a registration, then as a login.
        if (userInfo.isNewUser()) {
            EventTrackUtils.trackSdkAccountRegister(loginType, userInfo.getUserId());
        }
        EventTrackUtils.trackSdkAccountLogin(loginType, userInfo.getUserId());
    }

    @Override
    protected void handleUiOnSuccess(UserInfo userInfo) {
        ViewController.hideLoading();
        if (userInfo.isDeleteHesitate()) {
            // The deletion-hesitation tip takes precedence over the guest tip; only one of the two
            // is shown.
            TipUtils.showTip(YHSDK.sharedInstance().getActivity(), Utils.getLangTextByKey("yh_delete_account_tips_wait"));
        } else if (userInfo.getLoginType() == LoginType.GUEST) { // 游客登录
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
    protected void handleUiOnFailure(int errCode, String errMsg) {
        // No handleResultOnFailure override exists, so a failed login leaves the cache unchanged.
        ViewController.hideLoading();
        if (!Utils.showToastOnFailure(errCode)) {
            TipUtils.showTip(Utils.getLangTextByKey("yh_tip_login_failed"));
        }
    }

    @Override
    protected void handleCallbackOnFailure(int errCode, String errMsg) {
        GeneralCallbackManager.getInstance().getGeneralLoginCallback().onLoginFailed(errCode, errMsg);
    }
}
