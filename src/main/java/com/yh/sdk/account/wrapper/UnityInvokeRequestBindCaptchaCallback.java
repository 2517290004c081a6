/*
 * Relays the result of a bind-captcha request to Unity as "OnRequestBindCaptchaFinished"; success
 * hands the CaptchaEntity and failure hands the code and message to UnityUtils, whose JSON becomes
 * the message payload.
 */
package com.yh.sdk.account.wrapper;

import com.yh.sdk.account.callback.external.InvokeRequestBindCaptchaCallback;
import com.yh.sdk.account.entity.CaptchaEntity;
import com.yh.sdk.account.util.UnityUtils;
import com.yh.sdk.core.UnityWrapper;

public class UnityInvokeRequestBindCaptchaCallback implements InvokeRequestBindCaptchaCallback {
    @Override
    public void onRequestBindCaptchaSuccess(CaptchaEntity captchaEntity) {
        UnityWrapper.sendMessage("OnRequestBindCaptchaFinished", UnityUtils.getSuccessUnityJson(captchaEntity));
    }

    @Override
    public void onRequestBindCaptchaFailure(int code, String message) {
        UnityWrapper.sendMessage("OnRequestBindCaptchaFinished", UnityUtils.getFailureUnityJson(code, message));
    }
}
