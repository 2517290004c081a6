/*
 * Delivers an OffUserInfo on success, or an error code and message otherwise.
 */
package com.yh.sdk.account.callback3;

import com.yh.sdk.account.entity.OffUserInfo;

public interface OffUserInfoCallback {
    void onError(int code, String msg);

    void onSuccess(OffUserInfo offUserInfo);
}
