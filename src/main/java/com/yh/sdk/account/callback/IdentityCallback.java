/*
 * Receives the IdCard from a successful identity check; no failure method is declared.
 */
package com.yh.sdk.account.callback;

import com.yh.sdk.account.entity.IdCard;

/**
 * 身份验证结果回调
 */

public interface IdentityCallback {

    void onIdentitySuccess(IdCard idCard);
}
