/*
 * Narrower public entry point whose implementation, SdkFacadeImpl, checks input and the current
 * user before delegating to the core manager. It also reports real-name status and the agreement
 * and privacy URLs.
 */
package com.yh.sdk.account.api;

import com.yh.sdk.account.callback3.CaptchaListener;
import com.yh.sdk.account.callback3.IdCardListener;
import com.yh.sdk.account.callback3.JsonResultListener;
import com.yh.sdk.account.callback3.OffUserInfoCallback;

public interface SdkFacade {
    /**
     * In SdkFacadeImpl this only clears the core manager's session.
     */
    void init();
    void verifyIdentity(String fullName, String idCard, IdCardListener listener);
    void loginWithPhone(String phone, String code, String extra, OffUserInfoCallback listener);
    void requestPhoneCaptcha(String account, String phone, CaptchaListener captchaCallback);
    void loadUserInfo(String safeToken, JsonResultListener callback);
    boolean isRealNameVerified();
    String getUserAgreementUrl2();
    String getPrivacyPolicyUrl();
}
