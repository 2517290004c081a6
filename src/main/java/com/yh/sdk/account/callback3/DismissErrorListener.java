/*
 * Reports a cancellation, or an error as an int code plus message.
 */
package com.yh.sdk.account.callback3;

public interface DismissErrorListener {
    void onCancel();

    void onError(int code, String msg);
}
