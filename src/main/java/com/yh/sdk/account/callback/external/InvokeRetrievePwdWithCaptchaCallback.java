/*
 * Reports captcha-based password retrieval. Success yields a token string; failure gives an int
 * code and message.
 */
package com.yh.sdk.account.callback.external;

public interface InvokeRetrievePwdWithCaptchaCallback {

    void retrievePwdWithCaptchaSuccess(String token);

    void retrievePwdWithCaptchaFailure(int errorCode, String errorMsg);
}
