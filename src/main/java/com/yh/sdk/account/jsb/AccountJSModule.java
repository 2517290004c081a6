/*
 * Exposes account actions to web pages through the JS bridge under the name Account. Two calls
 * return the current cached user as JSON with the app id added; they differ only in how a missing
 * user or an error is reported. Two calls close the calling web host on the UI thread, then either
 * re-login the current user by token or log out and delete it. One call passes identity details
 * from the page to a registered callback.
 */
package com.yh.sdk.account.jsb;

import com.yh.sdk.account.YHAccount;
import com.yh.sdk.account.callback.IdentityCallback;
import com.yh.sdk.account.callback.common.AutoLoginCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.IdCard;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.account.manager.GeneralCallbackManager;
import com.yh.sdk.account.manager.UserCacheManager;
import com.yh.sdk.account.ui.EntranceDialog;
import com.yh.sdk.account.ui.OneTapLoginDialog;
import com.yh.sdk.account.ui.SwitchAccountDialog;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.common.util.UiThreadUtils;
import com.yh.sdk.component.api.annon.ServiceAnno;
import com.yh.sdk.core.core.YHSDK;
import com.yh.sdk.core.spi.jsbridge.BaseJSModule;
import com.yh.sdk.core.spi.jsbridge.JSMethod;
import com.yh.sdk.core.spi.jsbridge.JSModule;
import com.yh.sdk.core.spi.jsbridge.JSValue;

import org.json.JSONObject;

@ServiceAnno(name = "Account", value = BaseJSModule.class)
@JSModule
public class AccountJSModule extends BaseJSModule {

    /**
     * A missing user and any exception both end in onOldFailure(null); success returns the user
     * JSON with appId added.
     */
    @JSMethod
    public void getUserInfo(JSOldCompatCallback callback) {
        try {
            UserInfo userInfo = ManagerUtils.getUserCacheManager().getCurrentUserInfo();
            if (userInfo == null) {
                callback.onOldFailure(null);
                return;
            }

            JSONObject object = userInfo.toJson();
            object.putOpt("appId", YHSDK.sharedInstance().getAppId());
            callback.onResult(new JSValue(object));
        } catch (Exception e) {
            callback.onOldFailure(null);
        }
    }

    /**
     * Unlike getUserInfo, a missing user or any exception is reported as a null result rather than
     * a failure.
     */
    @JSMethod
    public void getUserInfoV2(JSCallback callback) {
        try {
            UserInfo userInfo = ManagerUtils.getUserCacheManager().getCurrentUserInfo();
            if (userInfo == null) {
                callback.onResult(null);
                return;
            }

            JSONObject object = userInfo.toJson();
            object.putOpt("appId", YHSDK.sharedInstance().getAppId());
            callback.onResult(new JSValue(object));
        } catch (Exception e) {
            callback.onResult(null);
        }
    }

    @JSMethod
    public void invalidateCurrentAccount(JSHost host) {
        // All of this runs on the UI thread, and the web host is closed before any account work
        // starts.
        UiThreadUtils.runOnUiThread(() -> {
            host.close();
            UserInfo userInfo = ManagerUtils.getUserCacheManager().getCurrentUserInfo();
            // With no current user nothing happens beyond closing the host.
            if (userInfo == null) return;

            AutoLoginCallback callback = new AutoLoginCallback();
            // On token failure the stack is cleared, the switch-account dialog is pushed without
            // being shown, and one-tap login is shown after a delay of 1000.
            callback.setHandleUiOnTokenFailed(() -> {
                ViewController.dismiss();
                ViewController.pushNoShowDialog(new SwitchAccountDialog());
                ViewController.showDialogDelay(new OneTapLoginDialog(), 1000);
            });
            callback.setUserInfo(userInfo);
            ManagerUtils.getCommonManager().loginByToken(userInfo, null, callback);
        });
    }

    @JSMethod
    public void onAuthenticationFinished(JSONObject data) {
        // A null payload is ignored; missing name or id_num keys become empty strings through
        // optString.
        if (data == null) return;
        IdentityCallback callback = GeneralCallbackManager.getInstance().getWebViewIdentityCallback();
        // Nothing happens if no web-view identity callback is registered.
        if (callback != null) {
            IdCard idCard = new IdCard();
            idCard.setName(data.optString("name"));
            idCard.setIdNum(data.optString("id_num"));
            callback.onIdentitySuccess(idCard);
        }
    }

    @JSMethod
    public void onAccountDeleteFinished(JSHost host) {
        UiThreadUtils.runOnUiThread(() -> {
            host.close();
            UserCacheManager accountManager = ManagerUtils.getUserCacheManager();
            // The user is read before logout so that deleteUserInfo still gets the account that
            // was signed in.
            UserInfo userInfo = accountManager.getCurrentUserInfo();
            YHAccount.logout();
            accountManager.deleteUserInfo(userInfo);
            // After deletion the entrance dialog is shown, so the player is sent back to sign-in.
            ViewController.showDialog(new EntranceDialog(null, null));
        });
    }
}
