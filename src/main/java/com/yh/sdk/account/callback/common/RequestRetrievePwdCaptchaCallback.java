/*
 * Turns the result of a password-retrieval captcha request into on-screen feedback and calls on an
 * optional listener, by overriding CommonCallback<String> hooks. It uses the same phone-code
 * success and failure text keys as the login captcha handler. Success hides loading, shows the tip
 * and signals the listener with no payload. Failure hides loading, shows the fallback tip only
 * when showToastOnFailure returns false, and forwards the code and message.
 */
package com.yh.sdk.account.callback.common;

import com.yh.sdk.account.callback.CommonCallback;
import com.yh.sdk.account.callback.external.InvokeReuqestRetrievePwdCaptchaCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;

public class RequestRetrievePwdCaptchaCallback extends CommonCallback<String> {
	private InvokeReuqestRetrievePwdCaptchaCallback mInvokeReuqestRetrievePwdCaptchaCallback;

	/**
	 * Replaces any listener set earlier. Passing null stops all forwarding.
	 */
	public void setInvokeReuqestRetrievePwdCaptchaCallback(InvokeReuqestRetrievePwdCaptchaCallback callback) {
		mInvokeReuqestRetrievePwdCaptchaCallback = callback;
	}

	@Override
	protected void handleUiOnSuccess(String data) {
		ViewController.hideLoading();
		TipUtils.showTip(Utils.getLangTextByKey("yh_tip_get_phone_code_success"));
	}

	@Override
	protected void handleCallbackOnSuccess(String data) {
		if (mInvokeReuqestRetrievePwdCaptchaCallback != null) {
			mInvokeReuqestRetrievePwdCaptchaCallback.onRequestRetrievePwdCaptchaSuccess();
		}
	}

	@Override
	protected void handleUiOnFailure(int errorCode, String errorMsg) {
		ViewController.hideLoading();
		// Codes for which showToastOnFailure returns true skip this tip.
		if (!Utils.showToastOnFailure(errorCode)) {
			TipUtils.showTip(Utils.getLangTextByKey("yh_tip_get_phone_code_failed"));
		}
	}

	@Override
	protected void handleCallbackOnFailure(int errorCode, String errorMsg) {
		if (mInvokeReuqestRetrievePwdCaptchaCallback != null) {
			mInvokeReuqestRetrievePwdCaptchaCallback.onRequestRetrievePwdCaptchaFailure(errorCode, errorMsg);
		}
	}
}
