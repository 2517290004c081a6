/*
 * Forwards login outcomes to Unity: success and failure both go out as "OnLoginFinished", carrying
 * JSON that UnityUtils builds from the user info or from the error code and message.
 */
package com.yh.sdk.account.wrapper;

import com.yh.sdk.account.callback.external.GeneralLoginCallback;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.account.util.UnityUtils;
import com.yh.sdk.core.UnityWrapper;

public class UnityGeneralLoginCallback implements GeneralLoginCallback {

    @Override
    public void onLoginSucceed(UserInfo userInfo) {
        UnityWrapper.sendMessage("OnLoginFinished", UnityUtils.getSuccessUnityJson(userInfo));
    }

    @Override
    public void onLoginFailed(int code, String message) {
        UnityWrapper.sendMessage("OnLoginFinished", UnityUtils.getFailureUnityJson(code, message));
    }
}
