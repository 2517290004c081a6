/*
 * Reports a password-retrieval captcha request. Success carries no data; failure gives a code and
 * message.
 */
package com.yh.sdk.account.callback.external;

public interface InvokeReuqestRetrievePwdCaptchaCallback {

    void onRequestRetrievePwdCaptchaSuccess();

    void onRequestRetrievePwdCaptchaFailure(int errorCode, String errorMsg);
}
