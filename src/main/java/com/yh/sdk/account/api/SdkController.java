/*
 * Lists the operations an embedding app calls. Phone login, identity verification, user info
 * loading and captcha requests each report through their own listener. The setters install the
 * stores and the default callbacks, and onStart, onResume and onDestroy are lifecycle hooks.
 */
package com.yh.sdk.account.api;

import com.yh.sdk.account.callback3.AntiaddictionListener;
import com.yh.sdk.account.callback3.CaptchaListener;
import com.yh.sdk.account.callback3.IdCardListener;
import com.yh.sdk.account.callback3.JsonResultListener;
import com.yh.sdk.account.callback3.OffUserInfoCallback;
import com.yh.sdk.account.callback3.OffUserInfoListener;
import com.yh.sdk.account.callback3.TaskListener;

/**
 * 帐号对外接口
 */
public interface SdkController {
    void reset();
    void loginWithPhone(String phone, String code, String extra, OffUserInfoCallback listener);
    void verifyIdentity(String name, String idcard, IdCardListener callback);
    void loadUserInfo(String token, JsonResultListener listener);
    void requestPhoneCaptcha(String account, String phone, CaptchaListener listener);

    /**
     * These three setters take the same types as ServiceLocator's setSettings, setUserStore and
     * setSessionStore.
     */
    void setSettings(AntiaddictionListener settings);
    void setUserStore(OffUserInfoListener userStore);
    void setSessionStore(TaskListener sessionStore);

    void setIdentityCallback(IdCardListener identityCallback);
    void setLoginCallback(OffUserInfoCallback loginCallback);

    void onStart();
    boolean isRealNameVerified();
    void onResume();
    void onDestroy();
    String getUserAgreementUrl();
    String getPrivacyPolicyUrl();
}
