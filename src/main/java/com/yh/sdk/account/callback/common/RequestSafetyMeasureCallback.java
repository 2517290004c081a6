/*
 * Delivers a fetched SafetyMeasure to an optional listener and handles the screen side of the
 * request, through CommonCallback<SafetyMeasure> hooks. Unlike the text-only handlers, success
 * shows no tip: it only hides the loading view and hands the whole object to the listener. Failure
 * hides loading, shows a security-fetch failure tip unless showToastOnFailure returns true, and
 * forwards the error code and message.
 */
package com.yh.sdk.account.callback.common;

import com.yh.sdk.account.callback.CommonCallback;
import com.yh.sdk.account.callback.external.InvokeReuqestSafetyMeasureCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;

public class RequestSafetyMeasureCallback extends CommonCallback<SafetyMeasure> {
	private InvokeReuqestSafetyMeasureCallback mInvokeReuqestSafetyMeasureCallback;

	public void setInvokeReuqestSafetyMeasureCallback(InvokeReuqestSafetyMeasureCallback invokeReuqestSafetyMeasureCallback) {
		mInvokeReuqestSafetyMeasureCallback = invokeReuqestSafetyMeasureCallback;
	}

	@Override
	protected void handleUiOnSuccess(SafetyMeasure data) {
		ViewController.hideLoading();
	}

	@Override
	protected void handleCallbackOnSuccess(SafetyMeasure data) {
		// The SafetyMeasure instance is passed through unchanged.
		if (mInvokeReuqestSafetyMeasureCallback != null) {
			mInvokeReuqestSafetyMeasureCallback.onRequestSafetyMeasureSuccess(data);
		}
	}

	@Override
	protected void handleUiOnFailure(int errorCode, String errorMsg) {
		ViewController.hideLoading();
		if (!Utils.showToastOnFailure(errorCode)) {
			TipUtils.showTip(Utils.getLangTextByKey("yh_get_security_failed"));
		}
	}

	@Override
	protected void handleCallbackOnFailure(int errorCode, String errorMsg) {
		if (mInvokeReuqestSafetyMeasureCallback != null) {
			mInvokeReuqestSafetyMeasureCallback.onRequestSafetyMeasureFailure(errorCode, errorMsg);
		}
	}
}
