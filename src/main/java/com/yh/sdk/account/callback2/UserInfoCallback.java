/*
 * Applies a fetched or updated OffUserInfo. The response is saved first, the loading dialog is
 * hidden and a tip is shown, and the optional listener then receives the user read back from the
 * store. On failure, codes 1307 and 1503–1506 log the stored current user out. Those codes plus
 * 1310 reopen the one-key login dialog, and the listener receives the error last.
 */
package com.yh.sdk.account.callback2;

import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.api.UserStore;
import com.yh.sdk.account.recovery.OfflineAccountActivity;
import com.yh.sdk.account.recovery.OneKeyLoginController;
import com.yh.sdk.account.callback3.OffUserInfoCallback;
import com.yh.sdk.account.listener.BaseInnerCallback;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.official.ErrorHandler;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.util2.PopupHelper;
import com.yh.sdk.account.util2.AccountEvents;

/**
 * Internal callback for operations that return user info.
 * Handles error conditions that invalidate the current login.
 */
public class UserInfoCallback extends BaseInnerCallback<OffUserInfo> {
    private OffUserInfoCallback listener;

    /**
     * Set external listener to receive result of user info fetching.
     *
     * @param listener User info callback listener.
     */
    public void setListener(OffUserInfoCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onBeforeSuccess(OffUserInfo data) {
        UserStore userStore = ManagerRegistry.getUserManager();
        // Saving here runs before the notify and after steps, so onAfterSuccess can read the
        // stored current user.
        userStore.updateUser(data);
    }

    @Override
    protected void onSuccessNotify(OffUserInfo data) {
        //隐藏菊花图
        DialogHelper.hideDialog();
        PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[0], new byte[0])));
    }

    @Override
    protected void onAfterSuccess(OffUserInfo data) {
        UserStore userStore = ManagerRegistry.getUserManager();
        if(listener != null){
            // Passes getCurrentUser() instead of data, so the listener sees whatever the store
            // holds after updateUser.
            listener.onSuccess(userStore.getCurrentUser());
        }
    }

    @Override
    protected void onBeforeFailure(int code, String message) {
        // Codes 1307 and 1503–1506 stop refreshing, set the stored current user's login state to
        // 102, save it and clear the tracked account ID. Code 1310 goes to ErrorHandler only, and
        // any other code changes nothing.
        switch (code){
            case 1307:
            case 1503:
            case 1504:
            case 1505:
            case 1506:
                // 清除登录状态
                UserStore userStore = ManagerRegistry.getUserManager();
                userStore.setRefreshing(false);
                OffUserInfo offUserInfo = userStore.getCurrentUser();
                offUserInfo.setLoginState(102);
                userStore.updateUser(offUserInfo);
                // 退出登录回调
                EventTrackUtils.clearAccountId();
                break;
            case 1310:
                ErrorHandler.handleNotLoggedIn();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFailureNotify(int code, String message) {
        //隐藏菊花图
        DialogHelper.hideDialog();
        // 新的通用 Tip 显示
        if(!AccountUtils.showErrorMessage(code)){
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[0], new byte[0])));
        }
        switch (code){
            case 1307:
            case 1310:
            case 1503:
            case 1504:
            case 1505:
            case 1506:
                // 退出登录
                DialogHelper.dismissDialog();
                // After dismissing the current dialog, passes a new OfflineAccountActivity to
                // removeDialog, then schedules a OneKeyLoginController with a delay argument of
                // 1000.
                DialogHelper.removeDialog(new OfflineAccountActivity());
                DialogHelper.showDialogLater(new OneKeyLoginController(), 1000L);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAfterFailure(int code, String message) {
        if(listener != null){
            listener.onError(code, message);
        }
    }
}
