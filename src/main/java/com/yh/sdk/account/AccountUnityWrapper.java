/*
 * Static entry points that forward each call to YHAccount. Every call that takes a callback builds
 * a fresh instance of the matching Unity* callback class, so callers pass only plain strings and
 * get results through those wrappers. Synchronous queries (login state, policy and agreement URLs)
 * return YHAccount's value directly.
 */
package com.yh.sdk.account;

import com.yh.sdk.account.wrapper.UnityGeneralLoginCallback;
import com.yh.sdk.account.wrapper.UnityGeneralLogoutCallback;
import com.yh.sdk.account.wrapper.UnityInvokeAuthenticationCallback;
import com.yh.sdk.account.wrapper.UnityInvokeBindWithCaptchaCallback;
import com.yh.sdk.account.wrapper.UnityInvokeRequestBindCaptchaCallback;
import com.yh.sdk.account.wrapper.UnityInvokeRequestUserExtraCallback;

public class AccountUnityWrapper {

    public static void init() {
        YHAccount.init();
    }

    /**
     * Takes no argument: each call hands YHAccount a new UnityGeneralLoginCallback, replacing
     * whatever login callback the user manager held before.
     */
    public static void setLoginCallback() {
        YHAccount.setGeneralLoginCallback(new UnityGeneralLoginCallback());
    }

    public static void setLogoutCallback() {
        YHAccount.setGeneralLogoutCallback(new UnityGeneralLogoutCallback());
    }

    public static boolean isLogin() {
        return YHAccount.isLogin();
    }

    /**
     * The scenario string is passed through unchanged; the result goes to a new
     * UnityInvokeRequestUserExtraCallback.
     */
    public static void requestUserExtraInfo(String scenario) {
        YHAccount.requestUserExtraInfo(scenario, new UnityInvokeRequestUserExtraCallback());
    }

    public static void requestBindPhoneCaptcha(String phoneNo, String countryCode) {
        YHAccount.requestBindPhoneCaptcha(phoneNo, countryCode, new UnityInvokeRequestBindCaptchaCallback());
    }

    public static void bindWithPhone(String phoneNo, String countryCode, String captcha) {
        YHAccount.bindWithPhone(phoneNo, countryCode, captcha, new UnityInvokeBindWithCaptchaCallback());
    }

    public static void authentication(String name, String idCardNum) {
        YHAccount.authenticate(name, idCardNum, new UnityInvokeAuthenticationCallback());
    }

    public static String getPrivacyPolicyUrl() {
        return YHAccount.getPrivacyPolicyUrl();
    }

    public static String getUserAgreementUrl() {
        return YHAccount.getUserAgreementUrl();
    }

    public static void showLogin() {
        YHAccount.showLogin();
    }

    public static void logout() {
        YHAccount.logout();
    }

    /**
     * Uses the same callback class as bindWithPhone, so a bind finished through the UI and a
     * direct bind report the same way.
     */
    public static void showPhoneBind() {
        YHAccount.showPhoneBind(new UnityInvokeBindWithCaptchaCallback());
    }

    public static void showUserCenter() {
        YHAccount.showUserCenter();
    }

    /**
     * Shares its callback class with authentication, so both paths report results through
     * UnityInvokeAuthenticationCallback.
     */
    public static void showAuthentication() {
        YHAccount.showAuthentication(new UnityInvokeAuthenticationCallback());
    }

}
