/*
 * Declares a single callback that is handed an IdCard result.
 */
package com.yh.sdk.account.listener;

import com.yh.sdk.account.entity.IdCard;

public interface IdCardListener {
    void onIdCardResult(IdCard idCard);
}
