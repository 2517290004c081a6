/*
 * Reports the password-set step. Success carries nothing; failure gives an int code and message.
 */
package com.yh.sdk.account.callback.external;

/**
 * @desc 对外提供的设置密码回调
 */
public interface InvokeRetrievePwdCallback {

    void onSetPwdSuccess();

    void onSetPwdFailure(int errorCode, String errorMsg);
}
