/*
 * Completes a login on top of AntiAddictionCallback without consulting stored data. The response
 * itself is marked with login state 100, saved, and used to set the player ID and to send register
 * and login tracking. The play-time limit then starts or resets from the response's game time, and
 * AntiAddictionCallback's notify and after steps follow. A failure only hides the dialog and shows
 * a tip before the inherited error forwarding.
 */
package com.yh.sdk.account.callback2;

import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.api.UserStore;
import com.yh.sdk.account.listener.AntiAddictionCallback;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.impl.AccountFacade;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.AntiaddictionHelper;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.util2.PopupHelper;
import com.yh.sdk.core.core.YHSDK;

/**
 * 简化版登录回调，适用于仅需更新用户状态、缓存信息与触发登录成功事件的场景。
 */
public class SimpleLoginCallback extends AntiAddictionCallback {

    /**
     * 在成功前更新用户信息，并分发登录成功事件。
     * @param data 当前登录用户的信息
     */
    @Override
    protected void onBeforeSuccess(OffUserInfo data) {
        // 保存游戏用户
        UserStore userStore = ManagerRegistry.getUserManager();
        // 登录成功，开启自动刷新token
        userStore.setRefreshing(true);
        // The response is saved as-is, with no merge against a stored record.
        data.setLoginState(100);
        userStore.updateUser(data);

        // Set user ID and trigger login success event
        String userId = data.getUserId();
        //设置游戏侧用户唯一标识
        YHSDK.sharedInstance().setPlayerId(userId);
        int loginType = data.getLoginType();
        // Register tracking fires before login tracking, so a new user produces both events.
        if(data.isNewUser()){
            EventTrackUtils.trackSdkAccountRegister(loginType, data.getUserId());
        }

        // 登录成功回调
        EventTrackUtils.trackSdkAccountLogin(loginType, data.getUserId());

        // Check if user has reached playtime limit
        long gameTime = data.getGameTime();

        // A positive game time starts the countdown, zero resets the facade, and a negative value
        // does nothing.
        if(gameTime > 0){
            // Start playtime countdown
            AntiaddictionHelper.startAddictionTimer(gameTime);
        }else if (gameTime == 0){
            AccountFacade.getInstance().reset();
        }
    }

    /**
     * 登录失败提示。
     * @param code 错误码
     * @param message 错误信息
     */
    @Override
    protected void onFailureNotify(int code, String message) {
        DialogHelper.hideDialog();
        // 新的通用 Tip 显示
        if(!AccountUtils.showErrorMessage(code)){
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText("yh_tip_login_failed"));
        }
    }
}
