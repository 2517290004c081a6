/*
 * Returns the account's SafetyMeasure on success, or an int error code and message when that
 * request fails.
 */
package com.yh.sdk.account.callback.external;

import com.yh.sdk.account.entity.SafetyMeasure;

public interface InvokeReuqestSafetyMeasureCallback {

    void onRequestSafetyMeasureSuccess(SafetyMeasure safetyMeasure);

    void onRequestSafetyMeasureFailure(int errorCode, String errorMsg);
}
