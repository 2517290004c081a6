/*
 * Public account-SDK entry point that hands each call over to the UI thread and then to other
 * managers. Most screen and account actions first load app info through the config manager, then
 * delegate either to the UI manager (screens) or to the no-UI manager (headless requests). When
 * app info fails to load, the error is passed to the caller's callback wherever one is accepted.
 * isLogin and the two URL getters instead run synchronously on the calling thread. The interface
 * methods also log a debug event named after the call, except a repeated init, which returns
 * before logging.
 */
package com.yh.sdk.account.manager.impl;

import com.yh.sdk.account.callback.external.GeneralLoginCallback;
import com.yh.sdk.account.callback.external.GeneralLogoutCallback;
import com.yh.sdk.account.callback.external.InvokeAuthenticationCallback;
import com.yh.sdk.account.callback.external.InvokeBindCallback;
import com.yh.sdk.account.callback.external.InvokeRequestBindCaptchaCallback;
import com.yh.sdk.account.callback.external.InvokeRequestUserExtraInfoCallback;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.manager.GeneralCallbackManager;
import com.yh.sdk.account.manager.UserManager;
import com.yh.sdk.account.util.EventDebugUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.OldUserInfoTransferUtils;
import com.yh.sdk.common.callback.InnerCallback;
import com.yh.sdk.common.util.UiThreadUtils;

public class UserManagerImpl implements UserManager {

    /**
     * Created eagerly when the class loads. getInstance returns this one object, so every caller
     * shares the same isInit flag.
     */
    private static final UserManagerImpl sInstance = new UserManagerImpl();

    /**
     * Set on the calling thread right after the setup task is posted, not after it runs. A second
     * init therefore returns early even if the first posted task has not executed yet.
     */
    private boolean isInit = false;

    public static UserManagerImpl getInstance() {
        return sInstance;
    }

    @Override
    public void init() {
        if (isInit) {
            return;
        }
        // Within one runnable, the config manager is obtained before old user info is transferred,
        // so the transfer runs after that lookup.
        UiThreadUtils.runOnUiThread(() -> {
            ManagerUtils.getConfigManager();
            OldUserInfoTransferUtils.transferUserInfo();
        });
        isInit = true;
        EventDebugUtils.debugInvokeMethod("sdk_invoke_init");
    }

    @Override
    public void setGeneralLoginCallback(GeneralLoginCallback callback) {
        UiThreadUtils.runOnUiThread(() -> GeneralCallbackManager.getInstance().setGeneralLoginCallback(callback));
        EventDebugUtils.debugInvokeMethod("sdk_invoke_set_general_login_callback");
    }

    @Override
    public void setGeneralLogoutCallback(GeneralLogoutCallback callback) {
        UiThreadUtils.runOnUiThread(() -> GeneralCallbackManager.getInstance().setGeneralLogoutCallback(callback));
        EventDebugUtils.debugInvokeMethod("sdk_invoke_set_general_logout_callback");
    }

    @Override
    public void showLogin() {
        // This method accepts no callback. If app info cannot be loaded, the empty onFailure means
        // no login screen appears and the caller is not told.
        UiThreadUtils.runOnUiThread(() -> ManagerUtils.getConfigManager().loadAppInfo(new InnerCallback<AppInfo>() {
            @Override
            public void onSuccess(AppInfo appInfo) {
                ManagerUtils.getUiManager().login();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        }));
        // Logged right after the task is posted, so the event can precede the login screen
        // appearing.
        EventDebugUtils.debugInvokeMethod("sdk_invoke_show_login");
    }

    @Override
    public void showUserCenter() {
        // Same load-then-show pattern as showLogin. An app-info failure is likewise silent,
        // because there is no callback to report to.
        UiThreadUtils.runOnUiThread(() -> ManagerUtils.getConfigManager().loadAppInfo(new InnerCallback<AppInfo>() {
            @Override
            public void onSuccess(AppInfo appInfo) {
                ManagerUtils.getUiManager().showUserCenter();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        }));
        EventDebugUtils.debugInvokeMethod("sdk_invoke_show_user_center");
    }

    @Override
    public void showPhoneBind(InvokeBindCallback callback) {
        UiThreadUtils.runOnUiThread(() -> ManagerUtils.getConfigManager().loadAppInfo(new InnerCallback<AppInfo>() {
            @Override
            public void onSuccess(AppInfo appInfo) {
                ManagerUtils.getUiManager().showPhoneBind(callback);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The callback is optional here. When present, it receives the config manager's
                // error code and message as a bind failure.
                if (callback != null) {
                    callback.onBindFailed(errorCode, errorMsg);
                }
            }
        }));
        EventDebugUtils.debugInvokeMethod("sdk_invoke_show_phone_bind");
    }

    @Override
    public void showAuthentication(InvokeAuthenticationCallback callback) {
        UiThreadUtils.runOnUiThread(() -> ManagerUtils.getConfigManager().loadAppInfo(new InnerCallback<AppInfo>() {
            @Override
            public void onSuccess(AppInfo appInfo) {
                ManagerUtils.getUiManager().showAuthenticate(callback);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Like showPhoneBind, a null callback just means an app-info failure goes
                // unreported.
                if (callback != null) {
                    callback.onAuthenticationFailure(errorCode, errorMsg);
                }
            }
        }));
        EventDebugUtils.debugInvokeMethod("sdk_invoke_show_auth");
    }

    @Override
    public void logout() {
        // Logout goes straight to the no-UI manager without loading app info first.
        UiThreadUtils.runOnUiThread(() -> ManagerUtils.getNoUiManager().logout());
        EventDebugUtils.debugInvokeMethod("sdk_invoke_logout");
    }

    @Override
    public boolean isLogin() {
        // Runs on the caller's thread with no thread switch. The event is logged before the login
        // state is queried.
        EventDebugUtils.debugInvokeMethod("sdk_invoke_is_login");
        return ManagerUtils.getNoUiManager().isLogin();
    }

    @Override
    public void bindWithPhone(String countryCode, String phone, String captcha, InvokeBindCallback callback) {
        UiThreadUtils.runOnUiThread(() -> ManagerUtils.getConfigManager().loadAppInfo(new InnerCallback<AppInfo>() {
            @Override
            public void onSuccess(AppInfo appInfo) {
                // The phone number, country code and captcha are passed through unchanged. The
                // no-UI manager then reports the result to the same callback.
                ManagerUtils.getNoUiManager().bindWithPhone(countryCode, phone, captcha, callback);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The callback is called here without a null check, so callers of this method must
                // pass a non-null callback.
                callback.onBindFailed(errorCode, errorMsg);
            }
        }));
        EventDebugUtils.debugInvokeMethod("sdk_invoke_bind_with_phone");
    }

    @Override
    public void authenticate(String realName, String idcardNumber, InvokeAuthenticationCallback callback) {
        UiThreadUtils.runOnUiThread(() -> ManagerUtils.getConfigManager().loadAppInfo(new InnerCallback<AppInfo>() {
            @Override
            public void onSuccess(AppInfo appInfo) {
                ManagerUtils.getNoUiManager().authenticate(realName, idcardNumber, callback);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // As in bindWithPhone, a non-null callback is required, because an app-info
                // failure calls it directly.
                callback.onAuthenticationFailure(errorCode, errorMsg);
            }
        }));
        EventDebugUtils.debugInvokeMethod("sdk_invoke_auth");
    }

    @Override
    public void requestBindPhoneCaptcha(String countryCode, String phone, InvokeRequestBindCaptchaCallback callback) {
        UiThreadUtils.runOnUiThread(() -> ManagerUtils.getConfigManager().loadAppInfo(new InnerCallback<AppInfo>() {
            @Override
            public void onSuccess(AppInfo appInfo) {
                // Requesting the captcha only starts after app info is loaded. A load failure is
                // reported as a captcha-request failure instead.
                ManagerUtils.getNoUiManager().requestBindPhoneCaptcha(countryCode, phone, callback);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onRequestBindCaptchaFailure(errorCode, errorMsg);
            }
        }));
        EventDebugUtils.debugInvokeMethod("sdk_invoke_request_bind_captcha");
    }

    @Override
    public void requestUserExtraInfo(String scopes, InvokeRequestUserExtraInfoCallback callback) {
        UiThreadUtils.runOnUiThread(() -> ManagerUtils.getConfigManager().loadAppInfo(new InnerCallback<AppInfo>() {
            @Override
            public void onSuccess(AppInfo appInfo) {
                // The scopes string is passed through untouched. Its format is up to the no-UI
                // manager.
                ManagerUtils.getNoUiManager().requestUserExtraInfo(scopes, callback);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onRequestUserExtraInfoFailure(errorCode, errorMsg);
            }
        }));
        EventDebugUtils.debugInvokeMethod("sdk_invoke_request_user_extra_info");
    }

    @Override
    public String getUserAgreementUrl() {
        EventDebugUtils.debugInvokeMethod("sdk_invoke_get_user_agreement");
        // Returns whatever the no-UI manager gives, synchronously on the caller's thread.
        return ManagerUtils.getNoUiManager().getUserAgreementUrl();
    }

    @Override
    public String getPrivacyPolicyUrl() {
        EventDebugUtils.debugInvokeMethod("sdk_invoke_get_privacy_policy");
        return ManagerUtils.getNoUiManager().getPrivacyPolicyUrl();
    }
}
