/*
 * Reports a cancellation, or a failure with an int code and message.
 */
package com.yh.sdk.account.callback3;

public interface CancelErrorListener {
    void onCancel();

    void onError(int code, String msg);
}
