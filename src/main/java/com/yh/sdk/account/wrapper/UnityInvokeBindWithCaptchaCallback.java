/*
 * Relays the result of binding with a captcha to Unity as "OnBindWithCaptchaFinished", with the
 * bound UserInfo on success or the code and message on failure, both turned into JSON by
 * UnityUtils.
 */
package com.yh.sdk.account.wrapper;

import com.yh.sdk.account.callback.external.InvokeBindCallback;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.account.util.UnityUtils;
import com.yh.sdk.core.UnityWrapper;

public class UnityInvokeBindWithCaptchaCallback implements InvokeBindCallback {
    @Override
    public void onBindSucceed(UserInfo userInfo) {
        UnityWrapper.sendMessage("OnBindWithCaptchaFinished", UnityUtils.getSuccessUnityJson(userInfo));
    }

    @Override
    public void onBindFailed(int code, String message) {
        UnityWrapper.sendMessage("OnBindWithCaptchaFinished", UnityUtils.getFailureUnityJson(code, message));
    }
}
