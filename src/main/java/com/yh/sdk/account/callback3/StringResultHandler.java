/*
 * Delivers a String through onResult, or else reports an int code with a message.
 */
package com.yh.sdk.account.callback3;

public interface StringResultHandler {
    void onResult(String data);

    void onError(int code, String msg);
}
