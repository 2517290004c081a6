/*
 * Forwards logout outcomes to Unity as "OnLogoutFinished"; neither callback receives data, so the
 * JSON from the no-argument UnityUtils builders is all that separates success from failure.
 */
package com.yh.sdk.account.wrapper;

import com.yh.sdk.account.callback.external.GeneralLogoutCallback;
import com.yh.sdk.account.util.UnityUtils;
import com.yh.sdk.core.UnityWrapper;

public class UnityGeneralLogoutCallback implements GeneralLogoutCallback {
    @Override
    public void onLogoutSucceed() {
        UnityWrapper.sendMessage("OnLogoutFinished", UnityUtils.getSuccessUnityJson());
    }

    @Override
    public void onLogoutFailed() {
        UnityWrapper.sendMessage("OnLogoutFinished", UnityUtils.getFailureUnityJson());
    }
}
