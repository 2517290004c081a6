/*
 * Hands back a String through onResult, or an error code with a message.
 */
package com.yh.sdk.account.callback3;

public interface StringResultListener {
    void onResult(String opCode);

    void onError(int code, String msg);
}
