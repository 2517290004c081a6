/*
 * Completes a login on top of AntiAddictionCallback. Before the inherited success notification it
 * merges the response with the stored user, marks it logged in, sets the player ID, tracks the
 * login, and starts or resets the play-time limit. On failure, onBeforeFailure updates and saves
 * the user given through setUserInfo. onFailureNotify then hides the dialog, shows a tip and may
 * run the completion, and AntiAddictionCallback finally forwards the error.
 */
package com.yh.sdk.account.callback2;

import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.api.UserStore;
import com.yh.sdk.account.listener.AntiAddictionCallback;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.impl.AccountFacade;
import com.yh.sdk.account.official.ErrorHandler;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.AntiaddictionHelper;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.util2.PopupHelper;
import com.yh.sdk.aggaccount.bean.UserInfoData;
import com.yh.sdk.core.core.YHSDK;

/**
 * 登录流程回调，负责处理登录请求成功/失败的生命周期管理。
 * 包含防沉迷检测、用户缓存同步及回调通知。
 *
 *  1. 在{@link #onBeforeSuccess(OffUserInfo)}中进行本地用户缓存处理与防沉迷初始化
 *  2. 在{@link #onFailureNotify(int, String)}中触发UI提示和结束回调
 */
public class LoginFlowCallback extends AntiAddictionCallback {
    private Runnable completion;
    private OffUserInfo userInfo;

    /**
     * 设置结束回调（特定错误码登录失败时调用）
     */
    public void setCompletion(Runnable completion) {
        this.completion = completion;
    }

    /**
     * 登录成功前逻辑，合并并更新本地用户数据，启动防沉迷计时或者触发防沉迷重置
     *
     * @param data 登录成功返回的用户信息
     */
    @Override
    protected void onBeforeSuccess(OffUserInfo data) {
        UserStore userStore = ManagerRegistry.getUserManager();
        // If no stored record matches the response's user ID, the method returns before any login
        // state, player ID, tracking or timer change.
        UserInfoData oldData = userStore.findUserByName(data.getUserId());
        if (oldData == null){
            return;
        }
        // Combines the response with the stored record's original data for the keys refresh_token
        // and login_type; this local userInfo is separate from the field set by setUserInfo.
        OffUserInfo userInfo = data.merge(oldData.getOriginResData(), "refresh_token", "login_type");

        userInfo.setLoginState(100);
        userStore.setRefreshing(true);
        userStore.updateUser(userInfo);

        // Set user ID and trigger login success event
        String userId = userInfo.getUserId();
        int loginType = userInfo.getLoginType();
        //设置游戏侧用户唯一标识
        YHSDK.sharedInstance().setPlayerId(userId);

        EventTrackUtils.trackSdkAccountLogin(loginType, userId);

        // Check if user has reached playtime limit
        long gameTime = userInfo.getGameTime();

        // Example: a game time of 3600 starts the countdown with 3600, 0 resets the account
        // facade, and a negative value does neither.
        if(gameTime > 0){
            // Start playtime countdown
            AntiaddictionHelper.startAddictionTimer(gameTime);
        }else if (gameTime == 0){
            AccountFacade.getInstance().reset();
        }
    }

    // 存储当前用户信息，供失败回调引用
    public void setUserInfo(OffUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 登录失败前逻辑，特定错误码下标记当前用户登录状态并触发退出登录回调，最后保存用户信息。
     *
     * @param code 错误码
     * @param message 错误描述信息
     */
    @Override
    protected void onBeforeFailure(int code, String message) {
        // setUserInfo must have been called before a failure arrives, because every code writes
        // this field back through updateUser, even when no case changed it.
        switch (code){
            case 1307:
            case 1503:
            case 1504:
            case 1505:
            case 1506:
                userInfo.setLoginState(102);
                EventTrackUtils.clearAccountId();
                break;
            case 1310:
                ErrorHandler.handleNotLoggedIn();
                break;
            default:
                break;
        }
        ManagerRegistry.getUserManager().updateUser(userInfo);
    }

    /**
     * 登录失败通用处理逻辑：若非特殊错误码，弹出失败提示；
     * 特定错误码下调用completion回调。
     *
     * @param code 错误码
     * @param message 错误消息描述
     */
    @Override
    protected void onFailureNotify(int code, String message) {
        DialogHelper.hideDialog();
        // 新的通用 Tip 显示
        if(!AccountUtils.showErrorMessage(code)){
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText("yh_tip_login_failed"));
        }
        // Code 1310 runs the completion here, although onBeforeFailure left the login state
        // unchanged for it.
        switch (code){
            case 1307:
            case 1310:
            case 1503:
            case 1504:
            case 1505:
            case 1506:
                if(completion != null){
                    completion.run();
                }
                break;
            default:
                break;
        }
    }
}
