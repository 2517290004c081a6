/*
 * Handles the result of a login captcha request for the UI and an optional external listener,
 * through CommonCallback<String> hook overrides. Success hides the loading view, shows the
 * code-sent tip and signals the listener without the payload. Failure hides loading, shows the
 * fallback tip unless showToastOnFailure claims the code, and forwards the error code and message.
 * The listener sits in one settable field, and each forward is skipped while it is null.
 */
package com.yh.sdk.account.callback.common;

import com.yh.sdk.account.callback.CommonCallback;
import com.yh.sdk.account.callback.external.InvokeReuqestLoginCaptchaCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;

public class RequestLoginCaptchaCallback extends CommonCallback<String> {
	private InvokeReuqestLoginCaptchaCallback mInvokeReuqestLoginCaptchaCallback;

	public void setInvokeReuqestLoginCaptchaCallback(InvokeReuqestLoginCaptchaCallback invokeReuqestLoginCaptchaCallback) {
		mInvokeReuqestLoginCaptchaCallback = invokeReuqestLoginCaptchaCallback;
	}

	@Override
	protected void handleUiOnSuccess(String data) {
		ViewController.hideLoading();
		TipUtils.showTip(Utils.getLangTextByKey("yh_tip_get_phone_code_success"));
	}

	@Override
	protected void handleCallbackOnSuccess(String data) {
		if (mInvokeReuqestLoginCaptchaCallback != null) {
			mInvokeReuqestLoginCaptchaCallback.onRequestLoginCaptchaSuccess();
		}
	}

	@Override
	protected void handleUiOnFailure(int errorCode, String errorMsg) {
		ViewController.hideLoading();
		// A true result from showToastOnFailure suppresses the fallback tip, so only unclaimed
		// codes get it.
		if (!Utils.showToastOnFailure(errorCode)) {
			TipUtils.showTip(Utils.getLangTextByKey("yh_tip_get_phone_code_failed"));
		}
	}

	@Override
	protected void handleCallbackOnFailure(int errorCode, String errorMsg) {
		if (mInvokeReuqestLoginCaptchaCallback != null) {
			mInvokeReuqestLoginCaptchaCallback.onRequestLoginCaptchaFailure(errorCode, errorMsg);
		}
	}
}
