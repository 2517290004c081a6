/*
 * Reports the end of password retrieval, with both accounts and a success flag.
 */
package com.yh.sdk.account.callback;

public interface RetrievePasswordFinishCallback {
    void onRetrievePasswordFinish(String originAccount, String targetAccount, boolean isSuccess);
}
