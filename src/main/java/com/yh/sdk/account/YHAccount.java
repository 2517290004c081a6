/*
 * Static facade over the account user manager. Each public method looks up the UserManagerImpl
 * instance at call time and delegates to it with the same arguments, returning its result where
 * there is one. This class keeps no state of its own, so login state, callbacks and UI flows all
 * live in the manager, and any ordering between calls, such as init before other use, is enforced
 * there, not here.
 */
package com.yh.sdk.account;

import com.yh.sdk.account.callback.external.GeneralLoginCallback;
import com.yh.sdk.account.callback.external.GeneralLogoutCallback;
import com.yh.sdk.account.callback.external.InvokeAuthenticationCallback;
import com.yh.sdk.account.callback.external.InvokeBindCallback;
import com.yh.sdk.account.callback.external.InvokeRequestBindCaptchaCallback;
import com.yh.sdk.account.callback.external.InvokeRequestUserExtraInfoCallback;
import com.yh.sdk.account.manager.UserManager;
import com.yh.sdk.account.manager.impl.UserManagerImpl;

public class YHAccount {

    /**
     * Not cached in a field: every call asks UserManagerImpl.getInstance() again, so whatever
     * instance it returns at that moment receives the call.
     */
    private static UserManager getUserManager() {
        return UserManagerImpl.getInstance();
    }

    public static void init() {
        getUserManager().init();
    }

    /**
     * Passed straight to the manager, which holds the callback used for general login results.
     */
    public static void setGeneralLoginCallback(GeneralLoginCallback callback) {
        getUserManager().setGeneralLoginCallback(callback);
    }

    public static void setGeneralLogoutCallback(GeneralLogoutCallback callback) {
        getUserManager().setGeneralLogoutCallback(callback);
    }

    public static void showLogin() {
        getUserManager().showLogin();
    }

    public static void showUserCenter() {
        getUserManager().showUserCenter();
    }

    public static void showPhoneBind(InvokeBindCallback callback) {
        getUserManager().showPhoneBind(callback);
    }

    public static void showAuthentication(InvokeAuthenticationCallback callback) {
        getUserManager().showAuthentication(callback);
    }

    public static void logout() {
        getUserManager().logout();
    }

    public static boolean isLogin() {
        return getUserManager().isLogin();
    }

    /**
     * The phone number, country code and captcha are not checked here; validation and the result
     * reported to the callback come from the manager.
     */
    public static void bindWithPhone(String phoneNo, String countryCode, String captcha, InvokeBindCallback callback) {
        getUserManager().bindWithPhone(phoneNo, countryCode, captcha, callback);
    }

    public static void authenticate(String name, String idCardNum, InvokeAuthenticationCallback callback) {
        getUserManager().authenticate(name, idCardNum, callback);
    }

    public static void requestBindPhoneCaptcha(String phoneNo, String countryCode, InvokeRequestBindCaptchaCallback callback) {
        getUserManager().requestBindPhoneCaptcha(phoneNo, countryCode, callback);
    }

    /**
     * The scenario string is forwarded as is; this class attaches no meaning to it.
     */
    public static void requestUserExtraInfo(String scenario, InvokeRequestUserExtraInfoCallback callback) {
        getUserManager().requestUserExtraInfo(scenario, callback);
    }

    public static String getUserAgreementUrl() {
        return getUserManager().getUserAgreementUrl();
    }

    public static String getPrivacyPolicyUrl() {
        return getUserManager().getPrivacyPolicyUrl();
    }

}
