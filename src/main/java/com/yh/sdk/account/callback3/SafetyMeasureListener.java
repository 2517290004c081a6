/*
 * Delivers a SafetyMeasure on success, or an error code and message.
 */
package com.yh.sdk.account.callback3;

import com.yh.sdk.account.entity.SafetyMeasure;

public interface SafetyMeasureListener {

    void onSuccess(SafetyMeasure measure);

    void onError(int code, String msg);
}
