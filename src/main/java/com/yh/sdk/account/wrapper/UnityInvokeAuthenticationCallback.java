/*
 * Relays real-name authentication results to Unity under "OnRealNameAuthenticationFinished",
 * turning the returned IdCard on success, or the error code and message on failure, into JSON
 * through UnityUtils.
 */
package com.yh.sdk.account.wrapper;

import com.yh.sdk.account.callback.external.InvokeAuthenticationCallback;
import com.yh.sdk.account.entity.IdCard;
import com.yh.sdk.account.util.UnityUtils;
import com.yh.sdk.core.UnityWrapper;

public class UnityInvokeAuthenticationCallback implements InvokeAuthenticationCallback {
    @Override
    public void onAuthenticationSuccess(IdCard idCard) {
        UnityWrapper.sendMessage("OnRealNameAuthenticationFinished", UnityUtils.getSuccessUnityJson(idCard));
    }

    @Override
    public void onAuthenticationFailure(int code, String message) {
        // Uses the same message name as success, so only the JSON contents mark this as a failure.
        UnityWrapper.sendMessage("OnRealNameAuthenticationFinished", UnityUtils.getFailureUnityJson(code, message));
    }
}
