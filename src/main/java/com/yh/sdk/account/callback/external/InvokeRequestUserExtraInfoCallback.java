/*
 * Delivers the user's extra attributes as a raw org.json JSONObject, so callers read the keys
 * themselves. Failure gives a code and message.
 */
package com.yh.sdk.account.callback.external;

import org.json.JSONObject;

/**
 * @desc 对外提供获取用户扩展属性的回调
 */
public interface InvokeRequestUserExtraInfoCallback {

    void onRequestUserExtraInfoSuccess(JSONObject extraInfo);

    void onRequestUserExtraInfoFailure(int errorCode, String errorMsg);
}
