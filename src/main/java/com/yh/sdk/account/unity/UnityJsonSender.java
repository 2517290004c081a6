/*
 * Passes a raw JSONObject result, or an error code and message, to Unity as one serialized JSON
 * string.
 */
package com.yh.sdk.account.unity;

import com.yh.sdk.account.callback3.JsonResultListener;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.ResponseJson;
import com.yh.sdk.core.UnityWrapper;

import org.json.JSONObject;

public class UnityJsonSender implements JsonResultListener {

    @Override
    public void onSuccess(JSONObject data) {
        // The object is nested inside a wrapper that has code 100, and a null object yields only
        // code -1000.
        UnityWrapper.sendMessage(StringDecoder.decode(new byte[]{}, new byte[]{}),
                ResponseJson.buildResultJson(data));
    }

    @Override
    public void onError(int code, String msg) {
        UnityWrapper.sendMessage(StringDecoder.decode(new byte[]{}, new byte[]{}),
                ResponseJson.buildCodeMessage(code, msg));
    }
}
