/*
 * Returns a String result through onResult, or an error code and message.
 */
package com.yh.sdk.account.callback3;

public interface StringResultCallback {
    void onResult(String data);

    void onError(int code, String msg);
}
