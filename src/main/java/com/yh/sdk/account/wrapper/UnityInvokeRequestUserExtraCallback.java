/*
 * Relays the result of a user extra-info request to Unity as "OnUserExtraInfoFinished", handing
 * the raw JSONObject on success, or the code and message on failure, to UnityUtils to build the
 * payload.
 */
package com.yh.sdk.account.wrapper;

import com.yh.sdk.account.callback.external.InvokeRequestUserExtraInfoCallback;
import com.yh.sdk.account.util.UnityUtils;
import com.yh.sdk.core.UnityWrapper;

import org.json.JSONObject;

public class UnityInvokeRequestUserExtraCallback implements InvokeRequestUserExtraInfoCallback {
    @Override
    public void onRequestUserExtraInfoSuccess(JSONObject jsonObject) {
        UnityWrapper.sendMessage("OnUserExtraInfoFinished", UnityUtils.getSuccessUnityJson(jsonObject));
    }

    @Override
    public void onRequestUserExtraInfoFailure(int code, String message) {
        UnityWrapper.sendMessage("OnUserExtraInfoFinished", UnityUtils.getFailureUnityJson(code, message));
    }
}
