/*
 * Delivers an IdCard on success, or an error code and message on failure.
 */
package com.yh.sdk.account.callback3;

import com.yh.sdk.account.entity.IdCard;

public interface IdCardListener {
    void onError(int code, String msg);

    void onSuccess(IdCard data);
}
