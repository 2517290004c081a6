/*
 * Chooses which account dialog to show from the state of the user store in ManagerRegistry. A
 * caller with no current user is sent to onDestroyed. That method picks one of four paths: one-key
 * login, the offline account screen, a delayed one-key login, or an automatic login upload. The
 * choice depends on whether the store is empty and on the current user's login state. With a
 * current user, the other callbacks open the security, bind-phone or real-name dialogs.
 */
package com.yh.sdk.account.impl;

import com.yh.sdk.account.api.AccountApi;
import com.yh.sdk.account.api.SdkCallbacks;
import com.yh.sdk.account.api.UserStore;
import com.yh.sdk.account.callback2.LoginFlowCallback;
import com.yh.sdk.account.callback3.IdCardListener;
import com.yh.sdk.account.callback3.OffUserInfoCallback;
import com.yh.sdk.account.constant.LoginState;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.recovery.AccountSecurityDialog;
import com.yh.sdk.account.recovery.BindPhoneActivity;
import com.yh.sdk.account.recovery.OfflineAccountActivity;
import com.yh.sdk.account.recovery.OneKeyLoginController;
import com.yh.sdk.account.recovery.RealNameActivity;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;

import org.json.JSONObject;

public class LoginHelper implements SdkCallbacks {
    public static final String EMPTY = "";

    @Override
    public void onResumed() {
        UserStore userStore = ManagerRegistry.getUserManager();
        // With no current user, falls back to the login flow in onDestroyed instead of the
        // security check.
        if (!userStore.hasCurrentUser()) {
            onDestroyed();
            return;
        }
        OffUserInfo info = userStore.getCurrentUser();
        AccountApi accountApi = ManagerRegistry.getCoreManager();

        DialogHelper.showEmptyMessage();
        accountApi.uploadUserExtra(info, "account_realname", null, new com.yh.sdk.account.callback2.OffUserInfoCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // Keeps the base callback's handling, then shows the security dialog built from
                // the response data.
                super.onSuccess(data);
                DialogHelper.showDialog(new AccountSecurityDialog(data));
            }
        });
    }

    @Override
    public void onDestroyed() {
        UserStore userStore = ManagerRegistry.getUserManager();
        if (userStore.isEmpty()) {
            DialogHelper.showDialog(new OneKeyLoginController());
            return;
        }

        OffUserInfo info = userStore.getCurrentUser();
        // This check comes before EXPIRED, so a user in state 101 gets the offline account screen
        // and no login attempt.
        if (info.getLoginState() == 101) {
            DialogHelper.showDialog(new OfflineAccountActivity());
            return;
        }

        if (info.getLoginState() == LoginState.EXPIRED) {
            DialogHelper.removeDialog(new OfflineAccountActivity());
            // Drops any offline account dialog, then waits 1000 ms before showing one-key login.
            DialogHelper.showDialogLater(new OneKeyLoginController(), 1000L);
            return;
        }

        DialogHelper.showMessage(AccountUtils.getLocalizedText("yh_logining"));
        AccountApi accountApi = ManagerRegistry.getCoreManager();
        LoginFlowCallback loginFlowCallback = new LoginFlowCallback();
        loginFlowCallback.setUserInfo(info);
        // The completion repeats the EXPIRED branch, so both end in the same dialogs.
        loginFlowCallback.setCompletion(() -> {
            DialogHelper.removeDialog(new OfflineAccountActivity());
            DialogHelper.showDialogLater(new OneKeyLoginController(), 1000L);
        });
        accountApi.uploadUserInfo(info,null, loginFlowCallback);
    }



    @Override
    public void setLoginCallback(OffUserInfoCallback callback) {
        // With no current user, the login flow runs and callback is never used.
        if (!ManagerRegistry.getUserManager().hasCurrentUser()) {
            onDestroyed();
            return;
        }
        DialogHelper.showDialog(new BindPhoneActivity(callback));
    }

    @Override
    public void setIdentityCallback(IdCardListener callback) {
        if (!ManagerRegistry.getUserManager().hasCurrentUser()) {
            if (callback != null) {
                // Reports -1303 with message notLogin; a null callback gets no signal.
                callback.onError(-1303, "notLogin");
            }
            return;
        }

        RealNameActivity dialog = new RealNameActivity(null, callback);
        // When the dialog is dismissed unverified, the callback gets -999 with message cancel; a
        // verified dismissal reports nothing here.
        dialog.setOnDismissListener(dialogInterface -> {
            if (callback == null) {
                return;
            }

            if (dialogInterface instanceof RealNameActivity && !((RealNameActivity) dialogInterface).isVerified()) {
                callback.onError(-999, "cancel");
            }
        });
        DialogHelper.showDialog(dialog);
    }
}
