package com.yh.sdk.account.manager;

import com.yh.sdk.account.entity.CaptchaEntity;
import com.yh.sdk.account.entity.IdCard;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.common.callback.InnerCallback;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.List;

import org.json.JSONObject;

/**
 * 供网络层和外部接口使用到的公共接口
 */
public interface CommonManager {

    /**
     * 退出登录
     */
    void logout();

    /**
     * 根据账号登录
     */
    void loginByToken(UserInfo user, CompositeDisposable disposable, InnerCallback<UserInfo> callback);

    /**
     * 手机号验证码登录
     */
    void loginWithCaptcha(String phone, String areaCode, String captcha, CompositeDisposable disposable, InnerCallback<UserInfo> callback);

    /**
     * 游客登录
     */
    void guestLogin(CompositeDisposable disposable, InnerCallback<UserInfo> callback);

    /**
     * 账号密码登录
     */
    void loginWithPassword(String account, String pwd, String areaCode, CompositeDisposable disposable, InnerCallback<UserInfo> callback);

    /**
     * 一键登录
     */
    void loginWithFlash(String token, CompositeDisposable disposable, InnerCallback<UserInfo> callback);

    /**
     * 请求登录验证码
     */
    void requestLoginCaptcha(String phone, String areaCode, CompositeDisposable disposable, InnerCallback<String> callback);

    /**
     * 请求绑定验证码
     */
    void requestBindCaptcha(String phone, String areaCode, CompositeDisposable disposable, InnerCallback<CaptchaEntity> callback);

    /**
     * 绑定手机号
     */
    void bindWithCaptcha(String phone, String captcha, String token, CompositeDisposable disposable, InnerCallback<UserInfo> callback);

    /**
     * 请求找回密码验证码
     */
    void requestFindPwdCaptcha(String phone, CompositeDisposable disposable, InnerCallback<String> callback);

    /**
     * 请求找回密码邮箱验证码
     */
    void requestFindPwdEmail(String email, CompositeDisposable disposable, InnerCallback<String> callback);

    /**
     * 验证找回密码验证码
     */
    void verifyFindPwdCaptcha(String phone, String captcha, CompositeDisposable disposable, InnerCallback<String> callback);

    /**
     * 找回密码问卷验证
     */
    void verifySafetyQuestion(String token, List<String> answerList, CompositeDisposable disposable, InnerCallback<String> callback);

    /**
     * 找回密码邮箱验证
     */
    void verifyEmailCaptcha(String email, String captcha, CompositeDisposable disposable, InnerCallback<String> callback);

    /**
     * 提交重置密码
     */
    void setPwd(String newPwd, String confirmPwd, String token, CompositeDisposable disposable, InnerCallback<String> callback);

    /**
     * 获取安全措施列表
     */
    void getSafetyMeasure(String token, String phone, CompositeDisposable disposable, InnerCallback<SafetyMeasure> callback);

    /**
     * 实名认证
     */
    void identify(IdCard idCard, CompositeDisposable disposable, InnerCallback<IdCard> callback);

    /**
     * 获取实名认证及人脸识别预设置
     */
    void requestExtraInfo(UserInfo user, String scene, CompositeDisposable disposable, InnerCallback<JSONObject> callback);
}
