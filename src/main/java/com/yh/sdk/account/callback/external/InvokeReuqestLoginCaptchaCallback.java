/*
 * Reports a login captcha request. Success carries no data; failure gives a code and message.
 */
package com.yh.sdk.account.callback.external;

public interface InvokeReuqestLoginCaptchaCallback {

    void onRequestLoginCaptchaSuccess();

    void onRequestLoginCaptchaFailure(int errorCode, String errorMsg);
}
