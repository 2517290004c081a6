/*
 * Receives the outcome of requesting a bind captcha. Success hands back a CaptchaEntity; failure
 * gives an int code and message.
 */
package com.yh.sdk.account.callback.external;

import com.yh.sdk.account.entity.CaptchaEntity;

public interface InvokeRequestBindCaptchaCallback {

    void onRequestBindCaptchaSuccess(CaptchaEntity msg);

    void onRequestBindCaptchaFailure(int errorCode, String errorMsg);
}
