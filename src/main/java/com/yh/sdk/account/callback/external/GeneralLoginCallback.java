/*
 * Listener for login outcomes: success carries the UserInfo, failure an int code and a message.
 */
package com.yh.sdk.account.callback.external;

import com.yh.sdk.account.entity.UserInfo;

/**
 * @desc 全局登陆监听，直接向第三方返回登陆结果
 */
public interface GeneralLoginCallback {

    void onLoginSucceed(UserInfo userInfo);

    void onLoginFailed(int code, String msg);
}
