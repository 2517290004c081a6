/*
 * Reports whether a retrieve-email request succeeded. Success carries no data; failure gives a
 * code and message.
 */
package com.yh.sdk.account.callback.external;

public interface InvokeRequestEmailCallback {

    void onRequestRetrieveEmailSuccess();

    void onRequestRetrieveEmailFailure(int errorCode, String errorMsg);
}
