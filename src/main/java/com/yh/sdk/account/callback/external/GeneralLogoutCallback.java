/*
 * Listener for logout outcomes. Neither method takes arguments, so no failure detail reaches the
 * listener.
 */
package com.yh.sdk.account.callback.external;

/**
 * @desc 全局登出监听，直接向第三方返回退出结果
 */
public interface GeneralLogoutCallback {

    void onLogoutSucceed();

    void onLogoutFailed();
}
