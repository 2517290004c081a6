/*
 * Receives the real-name verification result: the IdCard on success, or an int error code and
 * message.
 */
package com.yh.sdk.account.callback.external;

import com.yh.sdk.account.entity.IdCard;

/**
 * @desc 对外提供的实名认证回调
 */
public interface InvokeAuthenticationCallback {

    void onAuthenticationSuccess(IdCard idCard);

    void onAuthenticationFailure(int errorCode, String errorMsg);
}
