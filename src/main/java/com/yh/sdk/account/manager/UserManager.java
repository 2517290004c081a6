package com.yh.sdk.account.manager;

import com.yh.sdk.account.callback.external.GeneralLoginCallback;
import com.yh.sdk.account.callback.external.GeneralLogoutCallback;
import com.yh.sdk.account.callback.external.InvokeAuthenticationCallback;
import com.yh.sdk.account.callback.external.InvokeBindCallback;
import com.yh.sdk.account.callback.external.InvokeRequestBindCaptchaCallback;
import com.yh.sdk.account.callback.external.InvokeRequestUserExtraInfoCallback;

/**
 * 用户管理
 */
public interface UserManager {

    /**
     * 初始化
     */
    void init();

    /**
     * 设置登录后的通用回调
     *
     * @param callback callback
     */
    void setGeneralLoginCallback(GeneralLoginCallback callback);

    /**
     * 设置登出后的通用回调
     *
     * @param callback callback
     */
    void setGeneralLogoutCallback(GeneralLogoutCallback callback);

    /**
     * 获取隐私条款地址
     */
    String getPrivacyPolicyUrl();

    /**
     * 获取用户协议地址
     */
    String getUserAgreementUrl();

    /**
     * 请求额外的用户信息
     */
    void requestUserExtraInfo(String scene, InvokeRequestUserExtraInfoCallback callback);

    /**
     * 请求绑定手机验证码
     */
    void requestBindPhoneCaptcha(String phone, String areaCode, InvokeRequestBindCaptchaCallback callback);

    /**
     * 使用电话绑定
     */
    void bindWithPhone(String phone, String areaCode, String code, InvokeBindCallback callback);

    /**
     * 实名认证
     */
    void authenticate(String idCard, String name, InvokeAuthenticationCallback callback);

    /**
     * 判断是不是登录了
     */
    boolean isLogin();

    /**
     * 退出登录
     */
    void logout();

    /**
     * 显示登录框
     */
    void showLogin();

    /**
     * 显示绑定手机号
     */
    void showPhoneBind(InvokeBindCallback callback);

    /**
     * 展示用户中心
     */
    void showUserCenter();

    /**
     * 启动实名认证
     */
    void showAuthentication(InvokeAuthenticationCallback callback);
}
