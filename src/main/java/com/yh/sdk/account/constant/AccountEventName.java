/*
 * Public analytics event names grouped by flow: first-level privacy consent, login and register,
 * one-tap login, other login screens, second-level privacy, login code check, temporary account,
 * account center and password retrieval. Values are plain strings and no two constants share one.
 * Several values do not mirror their constant names. Matching a reported event back to code must
 * therefore go by the string value, not the constant name.
 */
package com.yh.sdk.account.constant;

/**
 * @desc 对外当前eventName
 */
public class AccountEventName {
    /**
     * 一级隐私协议相关埋点
     */
    public static final String SDK_PRIVACY_POLICY_AGREE = "sdk_privacy_policy_agree";// 用户点击同意一级隐私政策时触发
    public static final String SDK_PRIVACY_POLICY_POPUP = "sdk_privacy_policy_popup";// 一级隐私政策框SDK初始化弹出时触发



    /**
     * 通用账号埋点
     */
    public static final String SDK_ACCOUNT_LOGIN = "sdk_account_login";// 用户的登录成功事件
    public static final String SDK_ACCOUNT_REGISTER = "sdk_account_register";// 用户的注册成功事件

    /**
     * 闪验相关埋点——当前枚举
     */
    public static final String ONE_TAP_LOGIN_POPUP = "one_tap_login_popup";// 一键登录弹窗弹出
    public static final String LOGIN_VERIFICATION_CODE_INPUT = "login_verification_code_input";// 输入手机验证码
    /**
     * The value uses the flash_verification_ prefix rather than the constant's ONE_TAP wording.
     * The constants on the next two lines and ONE_TAP_SDK_INIT do the same, so search by value
     * when tracing these events.
     */
    public static final String ONE_TAP_CLICK_OTHER_LOGIN = "flash_verification_click_other_login_type";// 切换登录方式
    public static final String ONE_TAP_SDK_OPEN_AUTH = "flash_verification_launching_result";// 拉起授权页结果
    public static final String ONE_TAP_SDK_AUTH_RESULT = "flash_verification_result";// 授权页验证结果

    /**
     * 二唯一键登陆相关埋点——当前枚举
     */
    public static final String CHOOSE_VISITOR_LOGIN = "choose_visitor_login";// 新手游客登录界面的点击事件
    public static final String OTHER_LOGIN_POPUP = "other_login_popup";// 其它登录界面的注册依赖事件
    public static final String PHONE_VERIFICATION_CODE_SEND_SUCCESS = "phone_verification_code_send_success";// 登录及找回密码发送成功
    public static final String MAIL_VERIFICATION_CODE_SEND_SUCCESS = "mail_verification_code_send_success";// 发送找回密码的邮件发送成功
    /**
     * The value includes phone_, which the constant name lacks:
     * login_phone_verification_code_send.
     */
    public static final String LOGIN_VERIFICATION_CODE_SEND = "login_phone_verification_code_send";// 发送登录及找回密码，当点击发送验证码

    /**
     * 二极隐私协议相关埋点
     */
    public static final String PRIVACY_SECONDARY_POPUP = "secondary_sdk_privacy_policy_popup";// 二级隐私政策弹窗-与游戏账号弹窗一起弹出的那个
    public static final String PRIVACY_SECONDARY_AGREE = "secondary_sdk_privacy_policy_agree";// 二级隐私政策点击同意按钮触发
    public static final String PRIVACY_SECONDARY_REJECT = "secondary_sdk_privacy_policy_reject";// 二级隐私政策点击拒绝按钮触发

    /**
     * 登录验证码 验证埋点
     */
    public static final String LOGIN_VERIFICATION_CODE_CHECK = "login_verification_code_check";// 点击登录按钮

    /**
     * 临时账号埋点
     */
    public static final String ENTRANCE_POPUP = "entrance_popup";// 进入游戏触发(没有绑定设备的快速登录)

    /**
     * 个人中心
     */
    public static final String ACCOUNT_CENTER_POPUP = "account_center_popup";// 访客账号的个人中心

    public static final String EMAIL_VERIFICATION_POPUP = "email_verification_popup";// 实名认证页的发送邮件的弹窗
    public static final String REALNAME_AUTH_POPUP = "realname_auth_popup";// 实名认证页面弹出（适用所有用户）
    public static final String REALNAME_AUTH_SUCCESS = "realname_auth_success";// 实名认证页面成功的事件
    public static final String REALNAME_ATTH_FAIL = "realname_auth_fail";// 实名认证页面失败的事件
    public static final String PASSWORD_CHANGE_SUCCESS = "password_change_success";// 修改登录密码成功时页面
    public static final String PASSWORD_CHANGE_FAIL = "password_change_fail";// 修改登录密码失败时页面
    public static final String SWITCH_ACCOUNT_POPUP = "switch_account_popup";// 切换账号确认页面
    /**
     * 密码找回
     */
    public static final String SAFE_QUESTION_POPUP = "safe_question_popup";// 安全问题方式选择页面
    public static final String RETRIEVE_CAPTCHA_VERIFICATION_POPUP = "retrieve_captcha_verification_popup";// 短信找回密码方式的页面
    public static final String SEND_EMAIL_CHECK_POPUP = "send_email_check_popup";// 邮箱找回密码方式的页面
    public static final String RETRIEVE_PASSWORD_CHECK_POPUP = "retrieve_password_check_popup";// 邮箱或短信找回密码页面
    public static final String RETRIEVE_PASSWORD_INPUT_POPUP = "retrieve_password_input_popup";// 安全问题找回密码页面

    public static final String PASSWORD_LOGIN_POPUP = "password_login_popup";// 密码登陆页面
    /**
     * Declared apart from the one-tap group above, but its value shares their flash_verification_
     * prefix.
     */
    public static final String ONE_TAP_SDK_INIT = "flash_verification_init";// 闪验初始化结果
    public static final String CHANGE_PASSWORD_POPUP = "change_password_popup";// 修改密码页面
}
