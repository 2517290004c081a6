/*
 * Receives a bind result: the UserInfo on success, otherwise an int code and message.
 */
package com.yh.sdk.account.callback.external;

import com.yh.sdk.account.entity.UserInfo;

/**
 * @desc 对外提供的绑定回调
 */
public interface InvokeBindCallback {

    void onBindSucceed(UserInfo userInfo);

    void onBindFailed(int code, String msg);
}
