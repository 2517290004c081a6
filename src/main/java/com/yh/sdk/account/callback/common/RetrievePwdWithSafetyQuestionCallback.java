/*
 * Handles the answer check in safety-question password retrieval, through CommonCallback<String>
 * hook overrides. A correct answer hides loading, shows a localized answer-correct tip and passes
 * the returned string to an optional listener, which continues the retrieval flow. A wrong answer
 * or another error hides loading, shows a question-failure tip unless showToastOnFailure returns
 * true, and forwards the error code and message. The listener is kept in one field set from
 * outside, and each forward is skipped while it is null.
 */
package com.yh.sdk.account.callback.common;

import com.yh.sdk.account.callback.CommonCallback;
import com.yh.sdk.account.callback.external.InvokeRetrievePwdWithSafetyQuestionCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;

public class RetrievePwdWithSafetyQuestionCallback extends CommonCallback<String> {
    private InvokeRetrievePwdWithSafetyQuestionCallback mInvokeRetrievePwdWithSafetyQuestionCallback;

    public void setInvokeRetrievePwdWithSafetyQuestionCallback(InvokeRetrievePwdWithSafetyQuestionCallback invokeRetrievePwdWithSafetyQuestionCallback) {
        mInvokeRetrievePwdWithSafetyQuestionCallback = invokeRetrievePwdWithSafetyQuestionCallback;
    }

    @Override
    protected void handleUiOnSuccess(String data) {
        ViewController.hideLoading();
        // The tip only confirms the answer. The password itself is set later by whatever the
        // listener does with the data.
        TipUtils.showTip(Utils.getLangTextByKey("yh_password_question_correct"));
    }

    @Override
    protected void handleCallbackOnSuccess(String data) {
        if (mInvokeRetrievePwdWithSafetyQuestionCallback != null) {
            mInvokeRetrievePwdWithSafetyQuestionCallback.retrievePwdWithSafetyQuestionSuccess(data);
        }
    }

    @Override
    protected void handleUiOnFailure(int errorCode, String errorMsg) {
        ViewController.hideLoading();
        // Codes that showToastOnFailure returns true for get no question-failure tip.
        if (!Utils.showToastOnFailure(errorCode)) {
            TipUtils.showTip(Utils.getLangTextByKey("yh_password_question_doing_failed"));
        }
    }

    @Override
    protected void handleCallbackOnFailure(int errorCode, String errorMsg) {
        // The raw code and message are forwarded whether or not a tip was shown above.
        if (mInvokeRetrievePwdWithSafetyQuestionCallback != null) {
            mInvokeRetrievePwdWithSafetyQuestionCallback.retrievePwdWithSafetyQuestionFailure(errorCode, errorMsg);
        }
    }
}
