/*
 * Reports email-captcha password retrieval. Success yields a token string; failure gives an int
 * code and message.
 */
package com.yh.sdk.account.callback.external;

public interface InvokeRetrievePwdWithEmailCaptchaCallback {

    void retrievePwdWithEmailCaptchaSuccess(String token);

    void retrievePwdWithEmailCaptchaFailure(int errorCode, String errorMsg);
}
