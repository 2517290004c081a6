package com.yh.sdk.account.manager;

import com.yh.sdk.account.callback.external.InvokeAuthenticationCallback;
import com.yh.sdk.account.callback.external.InvokeBindCallback;

/**
 * 提供UI的相关接口
 */
public interface UiManager {
    /**
     * 显示登录框
     */
    void login();

    /**
     * 显示绑定手机号
     */
    void showPhoneBind(InvokeBindCallback callback);

    /**
     * 展示用户中心
     */
    void showUserCenter();

    /**
     * 启动实名认证及人脸识别
     */
    void showAuthenticate(InvokeAuthenticationCallback callback);
}
