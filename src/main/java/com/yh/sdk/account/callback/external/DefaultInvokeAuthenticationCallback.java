/*
 * No-op InvokeAuthenticationCallback. A subclass overrides only the outcome it cares about;
 * otherwise the failure's code and message are discarded.
 */
package com.yh.sdk.account.callback.external;

import com.yh.sdk.account.entity.IdCard;

/**
 * @desc 对外提供的默认实名认证回调，为了第三处sdk调用避免实现冗余的方法
 */
public class DefaultInvokeAuthenticationCallback implements InvokeAuthenticationCallback {

    @Override
    public void onAuthenticationSuccess(IdCard idCard) {

    }

    @Override
    public void onAuthenticationFailure(int errorCode, String errorMsg) {

    }
}
