/*
 * No-op InvokeBindCallback whose empty bodies let a subclass override only success or failure. The
 * other result is ignored.
 */
package com.yh.sdk.account.callback.external;

import com.yh.sdk.account.entity.UserInfo;

/**
 * @desc 对外提供的默认绑定回调，为了第三处sdk调用避免实现冗余的方法
 */
public class DefaultInvokeBindCallback implements InvokeBindCallback {

    @Override
    public void onBindSucceed(UserInfo userInfo) {

    }

    @Override
    public void onBindFailed(int code, String msg) {

    }
}
