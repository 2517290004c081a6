/*
 * Delivers a JSONObject result on success, or an error code and message.
 */
package com.yh.sdk.account.callback3;

import org.json.JSONObject;

public interface JsonResultListener {
    void onSuccess(JSONObject jsonObj);

    void onError(int code, String msg);
}
