package com.yh.sdk.account.manager;

import com.yh.sdk.account.callback.external.InvokeAuthenticationCallback;
import com.yh.sdk.account.callback.external.InvokeBindCallback;
import com.yh.sdk.account.callback.external.InvokeRequestBindCaptchaCallback;
import com.yh.sdk.account.callback.external.InvokeRequestUserExtraInfoCallback;

/**
 * 对外无UI的接口
 */
public interface NoUiManager {

    /**
     * 获取隐私条款地址
     *
     * @return String
     */
    String getPrivacyPolicyUrl();

    /**
     * 获取用户协议地址
     *
     * @return String
     */
    String getUserAgreementUrl();

    /**
     * 请求额外的用户信息
     *
     * @param scene    场景
     * @param callback callback
     */
    void requestUserExtraInfo(String scene, InvokeRequestUserExtraInfoCallback callback);

    /**
     * 请求绑定手机验证码
     *
     * @param phone    电话号码
     * @param areaCode 区号
     * @param callback callback
     */
    void requestBindPhoneCaptcha(String phone, String areaCode, InvokeRequestBindCaptchaCallback callback);

    /**
     * 使用电话绑定
     *
     * @param phone    电话
     * @param areaCode 区号
     * @param code     验证码
     * @param callback callback
     */
    void bindWithPhone(String phone, String areaCode, String code, InvokeBindCallback callback);

    /**
     * 实名认证
     *
     * @param idCard   身份证
     * @param name     名字
     * @param callback callback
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
}
