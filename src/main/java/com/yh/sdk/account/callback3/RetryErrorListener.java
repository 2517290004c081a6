/*
 * Reports a cancellation, or an error with an int code and message text.
 */
package com.yh.sdk.account.callback3;

public interface RetryErrorListener {

    void onCancel();

    void onError(int code, String msg);
}
