/*
 * Exposes account operations to JavaScript through the bridge: two getters return the current user
 * as JSON with the app ID added, and three handlers react to events from the web page. The
 * invalidate and delete handlers run on the UI thread, close the JS host first, then act through
 * the user store and DialogHelper. The authentication handler forwards a name and ID number to the
 * IdCardListener obtained from ServiceLocator.
 */
package com.yh.sdk.account.js;

import com.yh.sdk.account.callback2.LoginFlowCallback;
import com.yh.sdk.account.listener.IdCardListener;
import com.yh.sdk.account.entity.IdCard;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.official.ErrorHandler;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.api.ServiceLocator;
import com.yh.sdk.account.api.UserStore;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.recovery.OfflineAccountActivity;
import com.yh.sdk.account.recovery.OneKeyLoginController;
import com.yh.sdk.account.recovery.PhoneLoginPage;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.aggaccount.bean.UserInfoData;
import com.yh.sdk.common.util.UiThreadUtils;
import com.yh.sdk.component.api.annon.ServiceAnno;
import com.yh.sdk.core.core.YHSDK;
import com.yh.sdk.core.spi.jsbridge.BaseJSModule;
import com.yh.sdk.core.spi.jsbridge.JSMethod;
import com.yh.sdk.core.spi.jsbridge.JSModule;
import com.yh.sdk.core.spi.jsbridge.JSValue;

import org.json.JSONObject;

/**
 * Bridge between web and native layer for account operations.
 */
@ServiceAnno(name = "Account", value = BaseJSModule.class)
@JSModule
public class AccountJSModule extends BaseJSModule {

    /**
     * Returns current user info to JS caller.
     */
    @JSMethod
    public void getUserInfo(JSOldCompatCallback callback) {
        // A missing user, or any exception while reading or serializing it, is answered with
        // onOldFailure(null).
        try {
            UserInfoData userInfo = ManagerRegistry.getUserManager().getCurrentUser();
            if (userInfo == null) {
                callback.onOldFailure(null);
                return;
            }
            JSONObject result = userInfo.toJson();
            
            // Append the app ID.
            result.putOpt(StringDecoder.decode(new byte[]{},new byte[]{}), YHSDK.sharedInstance().getAppId());
            callback.onResult(new JSValue(result));
        } catch (Exception e) {
            callback.onOldFailure(null);
        }
    }

    /**
     * Version 2 of user info retrieval.
     */
    @JSMethod
    public void getUserInfoV2(JSCallback callback) {
        // Unlike getUserInfo, a missing user or any exception is reported through onResult(null)
        // instead of a failure callback.
        try {
            UserInfoData userInfo = ManagerRegistry.getUserManager().getCurrentUser();
            if (userInfo == null) {
                callback.onResult(null);
                return;
            }
            JSONObject result = userInfo.toJson();

            // Append the app ID.
            result.putOpt(StringDecoder.decode(new byte[]{},new byte[]{}), YHSDK.sharedInstance().getAppId());
            callback.onResult(new JSValue(result));
        } catch (Exception e) {
            callback.onResult(null);
        }
    }

    /**
     * Closes the host and restarts the flow for the current user.
     */
    @JSMethod
    public void invalidateCurrentAccount(final JSHost host) {
        // Posted to the UI thread because it closes the host and changes dialogs.
        UiThreadUtils.runOnUiThread(() -> {
            // Close the host UI.
            host.close();

            OffUserInfo userInfo = ManagerRegistry.getUserManager().getCurrentUser();
            
            // With no current user the host is still closed, but no upload or dialog change
            // happens.
            if (userInfo != null) {
                LoginFlowCallback callback = new LoginFlowCallback();
                // Completion set on the callback: dismisses the top dialog, pushes an
                // OfflineAccountActivity, then shows OneKeyLoginController 1000 ms later through
                // showDialogLater.
                callback.setCompletion(() -> {
                    DialogHelper.dismissDialog();
                    DialogHelper.removeDialog(new OfflineAccountActivity());
                    DialogHelper.showDialogLater(new OneKeyLoginController(), 1000);
                });

                callback.setUserInfo(userInfo);
                
                // The callback goes in as the third argument, so its completion and user info are
                // both set before the upload starts.
                ManagerRegistry.getCoreManager().uploadUserInfo(userInfo, null, callback);
            }
        });
    }

    /**
     * Callback from JS after account deletion completes.
     */
    @JSMethod
    public void onAccountDeleteFinished(final JSHost host) {
        UiThreadUtils.runOnUiThread(() -> {
            host.close();
            UserStore storage = ManagerRegistry.getUserManager();
            OffUserInfo current = storage.getCurrentUser();

            // ErrorHandler state is cleared before the user is removed and the phone login page is
            // shown.
            ErrorHandler.clear();
            
            // Removes whichever user getCurrentUser returned at the start of this runnable.
            storage.removeUser(current);
            DialogHelper.showDialog(new PhoneLoginPage(null, null));
        });
    }

    @JSMethod
    public void onAuthenticationFinished(JSONObject data) {
        // Null data is ignored, so the listener is not called.
        if (data == null) {
            return;
        }
        IdCardListener listener = ServiceLocator.getInstance().getSdkConfig();
        // When no listener is registered the data is dropped without notice.
        if (listener != null) {
            IdCard idCard = new IdCard();
            // optString gives an empty string for a missing key rather than null.
            idCard.setName(data.optString(StringDecoder.decode(new byte[]{},new byte[]{})));
            idCard.setIdNum(data.optString(StringDecoder.decode(new byte[]{},new byte[]{})));
            listener.onIdCardResult(idCard);
        }
    }
}
