/*
 * Drives the account dialogs. login picks a screen from the cached current user: an empty cache
 * shows one-tap login and state 101 shows account switching. An expired state or a failed token
 * login pushes a switch-account dialog without showing it and shows a one-tap dialog after 1000
 * ms. Any other state tries token login behind a loading view. The other methods fall back to
 * login when the user is not logged in and otherwise open their own dialog.
 */
package com.yh.sdk.account.manager.impl;

import com.yh.sdk.account.callback.common.AutoLoginCallback;
import com.yh.sdk.account.callback.common.RequestUserExtraInfoCallback;
import com.yh.sdk.account.callback.external.InvokeAuthenticationCallback;
import com.yh.sdk.account.callback.external.InvokeBindCallback;
import com.yh.sdk.account.constant.LoginState;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.account.manager.CommonManager;
import com.yh.sdk.account.manager.UiManager;
import com.yh.sdk.account.manager.UserCacheManager;
import com.yh.sdk.account.ui.BindPhoneDialog;
import com.yh.sdk.account.ui.IdentifyDialog;
import com.yh.sdk.account.ui.OneTapLoginDialog;
import com.yh.sdk.account.ui.SwitchAccountDialog;
import com.yh.sdk.account.ui.UserCenterDialog;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.Utils;

import org.json.JSONObject;

public class UiManagerImpl implements UiManager {

	public final static String TAG = UiManagerImpl.class.getSimpleName();

	@Override
	public void login() {
		UserCacheManager userCacheManager = ManagerUtils.getUserCacheManager();
		//当前无用户信息缓存，直接显示一键登录界面
		if (userCacheManager.isEmpty()) {
			ViewController.showDialog(new OneTapLoginDialog());
			return;
		}
		//当前有用户信息缓存，判断当前用户登录状态，做不同的处理
		UserInfo currentUserInfo = userCacheManager.getCurrentUserInfo();
		// getCurrentUserInfo is non-null here, since the isEmpty check above returned on an empty
		// cache.
		if (currentUserInfo.getLoginState() == 101) {
			//登录状态101：直接显示切换账号界面
			ViewController.showDialog(new SwitchAccountDialog());
			return;
		}
		if (currentUserInfo.getLoginState() == LoginState.EXPIRED) {
			//登录状态102：切换账号界面入栈不显示，延迟显示一键登录界面
			ViewController.pushNoShowDialog(new SwitchAccountDialog());
			ViewController.showDialogDelay(new OneTapLoginDialog(), 1000L);
			return;
		}
		//其他状态先用token自动登录，token失效时显示一键登录界面
		ViewController.showLoading(Utils.getLangTextByKey("yh_logining"));
		CommonManager commonManager = ManagerUtils.getCommonManager();
		AutoLoginCallback autoLoginCallback = new AutoLoginCallback();
		autoLoginCallback.setUserInfo(currentUserInfo);
		// Runs only if token login fails, repeating the expired-state sequence so both paths end
		// on the same dialogs.
		autoLoginCallback.setHandleUiOnTokenFailed(() -> {
			ViewController.pushNoShowDialog(new SwitchAccountDialog());
			ViewController.showDialogDelay(new OneTapLoginDialog(), 1000L);
		});
		commonManager.loginByToken(currentUserInfo, null, autoLoginCallback);
	}

	@Override
	public void showUserCenter() {
		UserCacheManager userCacheManager = ManagerUtils.getUserCacheManager();
		//用户不在登录状态，打开登录界面
		if (!userCacheManager.isLogin()) {
			login();
			return;
		}
		UserInfo userInfo = userCacheManager.getCurrentUserInfo();
		//请求实名认证状态
		CommonManager commonManager = ManagerUtils.getCommonManager();
		ViewController.showLoading();
		// Only onSuccess is overridden; it calls the base handling first, then opens the user
		// center with the returned JSON. Failures go to the base class's own handling, and no
		// caller callback is set on this instance.
		commonManager.requestExtraInfo(userInfo, "account_realname", null, new RequestUserExtraInfoCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				ViewController.showDialog(new UserCenterDialog(jsonObject));
			}
		});
	}

	@Override
	public void showPhoneBind(InvokeBindCallback invokeBindCallback) {
		UserCacheManager userCacheManager = ManagerUtils.getUserCacheManager();
		// When the user is logged out, the passed callback is neither stored nor called, and login
		// runs instead; showAuthenticate behaves the same way.
		if (!userCacheManager.isLogin()) {
			login();
			return;
		}
		ViewController.showDialog(new BindPhoneDialog(invokeBindCallback));
	}

	@Override
	public void showAuthenticate(InvokeAuthenticationCallback invokeAuthenticationCallback) {

		UserCacheManager userCacheManager = ManagerUtils.getUserCacheManager();
		if (!userCacheManager.isLogin()) {
			login();
			return;
		}
		ViewController.showDialog(new IdentifyDialog(null, invokeAuthenticationCallback));
	}

}
