/*
 * No-op GeneralLoginCallback whose empty bodies let a subclass override only the outcome it needs.
 * Any outcome it does not override is silently dropped.
 */
package com.yh.sdk.account.callback.external;

import com.yh.sdk.account.entity.UserInfo;

/**
 * @desc 对外提供的默认登陆回调，为了第三处sdk调用避免实现冗余的方法
 */
public class DefaultGeneralLoginCallback implements GeneralLoginCallback {

    @Override
    public void onLoginSucceed(UserInfo userInfo) {

    }

    @Override
    public void onLoginFailed(int code, String msg) {

    }
}
