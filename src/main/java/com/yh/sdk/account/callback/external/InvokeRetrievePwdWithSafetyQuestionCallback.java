/*
 * Reports safety-question password retrieval. Success yields a token string; failure gives a code
 * and message.
 */
package com.yh.sdk.account.callback.external;

public interface InvokeRetrievePwdWithSafetyQuestionCallback {

    void retrievePwdWithSafetyQuestionSuccess(String token);

    void retrievePwdWithSafetyQuestionFailure(int errorCode, String errorMsg);
}
