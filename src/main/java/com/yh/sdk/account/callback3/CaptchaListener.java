/*
 * Delivers a CaptchaEntity on success, or an error code and message.
 */
package com.yh.sdk.account.callback3;

import com.yh.sdk.account.entity.CaptchaEntity;

public interface CaptchaListener {

    void onError(int code, String msg);

    void onSuccess(CaptchaEntity data);
}
