/*
 * No-op GeneralLogoutCallback. Both outcomes do nothing, so a subclass overrides just the one it
 * handles.
 */
package com.yh.sdk.account.callback.external;

/**
 * @desc 对外提供的默认登出回调，为了第三处sdk调用避免实现冗余的方法
 */
public class DefaultGeneralLogoutCallback implements GeneralLogoutCallback {

    @Override
    public void onLogoutFailed() {

    }

    @Override
    public void onLogoutSucceed() {

    }
}
