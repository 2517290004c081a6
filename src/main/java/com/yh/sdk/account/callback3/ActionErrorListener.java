/*
 * Reports an action's outcome as either a cancellation or a coded error.
 */
package com.yh.sdk.account.callback3;

public interface ActionErrorListener {

    void onCancel();

    void onError(int code, String msg);
}
