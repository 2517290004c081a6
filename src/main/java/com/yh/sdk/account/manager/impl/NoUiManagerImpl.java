/*
 * Gives callers an account API with no UI: log out, check login, bind a phone, run real-name
 * authentication, request a bind captcha or extra user info, and read agreement URLs. Each request
 * method checks its inputs in a fixed order, reports the first failure straight to the caller's
 * callback with a negative code and message, and returns. Only input that passes every check is
 * wrapped in an internal callback object and handed to the common manager. Login state and the
 * current user come from the user cache manager, and format rules come from the regexes in the
 * configured app info.
 */
package com.yh.sdk.account.manager.impl;

import android.text.TextUtils;

import com.yh.sdk.account.callback.common.AuthenticationCallback;
import com.yh.sdk.account.callback.common.BindCallback;
import com.yh.sdk.account.callback.common.RequestBindCaptchaCallback;
import com.yh.sdk.account.callback.common.RequestUserExtraInfoCallback;
import com.yh.sdk.account.callback.external.InvokeAuthenticationCallback;
import com.yh.sdk.account.callback.external.InvokeBindCallback;
import com.yh.sdk.account.callback.external.InvokeRequestBindCaptchaCallback;
import com.yh.sdk.account.callback.external.InvokeRequestUserExtraInfoCallback;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.entity.AppUrl;
import com.yh.sdk.account.entity.CaptchaEntity;
import com.yh.sdk.account.entity.IdCard;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.account.manager.NoUiManager;
import com.yh.sdk.account.manager.UserCacheManager;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.common.callback.InnerCallback;

public class NoUiManagerImpl implements NoUiManager {

	public final static String TAG = NoUiManagerImpl.class.getSimpleName();

	@Override
	public void logout() {
		ManagerUtils.getCommonManager().logout();
	}

	@Override
	public boolean isLogin() {
		return ManagerUtils.getUserCacheManager().isLogin();
	}

	@Override
	public void bindWithPhone(String area, final String phone, String captcha, InvokeBindCallback invokeBindCallback) {
		UserCacheManager userCacheManager = ManagerUtils.getUserCacheManager();
		//是否登录
		if (!userCacheManager.isLogin()) {
			invokeBindCallback.onBindFailed(-1303, "用户未登录");
			return;
		}
		//是否有token
		if (userCacheManager.getCurrentUserInfo() == null) {
			invokeBindCallback.onBindFailed(-1302, "token为空");
			return;
		}
		AppInfo appInfo = ManagerUtils.getConfigManager().getAppInfo();
		//地区号是否为空
		if (TextUtils.isEmpty(area)) {
			invokeBindCallback.onBindFailed(-1202, "手机区号为空");
			return;
		}
		//手机号格式正确
		if (TextUtils.isEmpty(phone) || !phone.matches(appInfo.getRegex().getPhoneRegex())) {
			invokeBindCallback.onBindFailed(-1201, "手机号为空或格式不正确");
			return;
		}
		//验证码格式正确
		if (TextUtils.isEmpty(captcha) || !captcha.matches(appInfo.getRegex().getCaptchaRegex())) {
			invokeBindCallback.onBindFailed(-1203, "验证码为空或格式不正确");
			return;
		}
		//通过校验，进行绑定
		BindCallback bindCallback = new BindCallback();
		bindCallback.setInvokeBindCallback(invokeBindCallback);
		ManagerUtils.getCommonManager().bindWithCaptcha(area, phone, captcha, null, bindCallback);
	}

	@Override
	public void authenticate(String name, String idNum, InvokeAuthenticationCallback invokeAuthenticationCallback) {
		UserCacheManager userCacheManager = ManagerUtils.getUserCacheManager();
		//是否登录
		if (!userCacheManager.isLogin()) {
			invokeAuthenticationCallback.onAuthenticationFailure(-1303, "用户未登录");
			EventTrackUtils.trackRealnameAuthFail(-1303);
			return;
		}
		//是否有token
		if (userCacheManager.getCurrentUserInfo() == null) {
			invokeAuthenticationCallback.onAuthenticationFailure(-1302, "token为空");
			EventTrackUtils.trackRealnameAuthFail(-1302);
			return;
		}
		AppInfo appInfo = ManagerUtils.getConfigManager().getAppInfo();
		//姓名格式正确
		if (TextUtils.isEmpty(name) || !name.matches(appInfo.getRegex().getNameRegex())) {
			invokeAuthenticationCallback.onAuthenticationFailure(-1205, "姓名为空或格式不正确");
			EventTrackUtils.trackRealnameAuthFail(-1205);
			return;
		}
		//身份证格式正确
		if (TextUtils.isEmpty(idNum) || !idNum.matches(appInfo.getRegex().getIdNumRegex())) {
			invokeAuthenticationCallback.onAuthenticationFailure(-1206, "身份证为空或格式不正确");
			EventTrackUtils.trackRealnameAuthFail(-1206);
			return;
		}
		//通过校验，进行实名认证
		AuthenticationCallback authenticationCallback = new AuthenticationCallback();
		authenticationCallback.setInvokeAuthenticationCallback(invokeAuthenticationCallback);
		// The validated name and ID number travel to the common manager together as one IdCard.
		IdCard idCard = new IdCard();
		idCard.setName(name);
		idCard.setIdNum(idNum);
		ManagerUtils.getCommonManager().identify(idCard, null, authenticationCallback);
	}

	@Override
	public void requestBindPhoneCaptcha(final String area, final String phone, final InvokeRequestBindCaptchaCallback invokeRequestBindCaptchaCallback) {

		AppInfo appInfo = ManagerUtils.getConfigManager().getAppInfo();
		//地区号是否为空
		if (TextUtils.isEmpty(area)) {
			invokeRequestBindCaptchaCallback.onRequestBindCaptchaFailure(-1202, "手机区号为空");
			return;
		}
		//手机号格式正确
		if (TextUtils.isEmpty(phone) || !phone.matches(appInfo.getRegex().getPhoneRegex())) {
			invokeRequestBindCaptchaCallback.onRequestBindCaptchaFailure(-1201, "手机号为空或格式不正确");
			return;
		}
		//通过校验，请求绑定验证码
		final RequestBindCaptchaCallback requestBindCaptchaCallback = new RequestBindCaptchaCallback();
		requestBindCaptchaCallback.setInvokeRequestBindCaptchaCallback(invokeRequestBindCaptchaCallback);
		// The anonymous InnerCallback forwards both outcomes to the wrapper and adds one step: on
		// success it also records a captcha-sent event with the phone number. Failures are
		// forwarded unchanged and nothing is tracked for them here.
		ManagerUtils.getCommonManager().requestBindCaptcha(area, phone, null, new InnerCallback<CaptchaEntity>() {
			@Override
			public void onSuccess(CaptchaEntity result) {
				requestBindCaptchaCallback.onSuccess(result);
				EventTrackUtils.trackCaptchaSendSuccess(phone);
			}

			@Override
			public void onFailure(int code, String msg) {
				requestBindCaptchaCallback.onFailure(code,msg);
			}
		});
	}

	@Override
	public void requestUserExtraInfo(String state, InvokeRequestUserExtraInfoCallback invokeRequestUserExtraInfoCallback) {

		UserCacheManager userCacheManager = ManagerUtils.getUserCacheManager();
		//是否登录
		if (!userCacheManager.isLogin()) {
			invokeRequestUserExtraInfoCallback.onRequestUserExtraInfoFailure(-1303, "用户未登录");
			return;
		}
		//是否有token
		UserInfo userInfo = userCacheManager.getCurrentUserInfo();
		if (userInfo == null) {
			invokeRequestUserExtraInfoCallback.onRequestUserExtraInfoFailure(-1302, "token为空");
			return;
		}
		RequestUserExtraInfoCallback requestUserExtraInfoCallback = new RequestUserExtraInfoCallback();
		requestUserExtraInfoCallback.setInvokeRequestUserExtraInfoCallback(invokeRequestUserExtraInfoCallback);

		ManagerUtils.getCommonManager().requestExtraInfo(userInfo,state,null,requestUserExtraInfoCallback);
	}

	@Override
	public String getUserAgreementUrl() {
		AppInfo appInfo = ManagerUtils.getConfigManager().getAppInfo();
		if (appInfo == null) {
			return "";
		}
		if (appInfo.getUrl() == null) {
			return "";
		}
		return appInfo.getUrl().getUserAgreementUrl();
	}

	@Override
	public String getPrivacyPolicyUrl() {
		AppInfo appInfo = ManagerUtils.getConfigManager().getAppInfo();
		if (appInfo == null) {
			return "";
		}
		AppUrl appUrl = appInfo.getUrl();
		if (appUrl == null) {
			return "";
		}

		return appUrl.getPrivacyPolicyUrl();
	}
}
