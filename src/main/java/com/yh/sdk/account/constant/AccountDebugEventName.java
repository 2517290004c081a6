/*
 * String event names for internal debug tracking, in three groups: SDK call entry points, network
 * request outcomes, and one-tap login failures. Each value is the constant name lowercased, with
 * its DEBUG_ or DEBUG_SDK_ part replaced by the sdk_ prefix. For example, DEBUG_INVOKE_INIT
 * becomes sdk_invoke_init and DEBUG_SDK_NETWORK_REQUEST_SUCCESS becomes
 * sdk_network_request_success. Every value here starts with sdk_, as do four values in
 * AccountEventName. A new name must therefore be checked against both classes so the strings stay
 * distinct.
 */
package com.yh.sdk.account.constant;

/**
 * @desc 账号内部调试EventName
 */
public class AccountDebugEventName {

    /**
     * 调用
     */
    public static final String DEBUG_INVOKE_INIT = "sdk_invoke_init";//初始化

    public static final String DEBUG_INVOKE_AUTH = "sdk_invoke_auth";//请求闪验认证（内部）

    public static final String DEBUG_INVOKE_LOGOUT = "sdk_invoke_logout";//登出

    public static final String DEBUG_INVOKE_SET_GENERAL_LOGIN_CALLBACK = "sdk_invoke_set_general_login_callback";//设置全局登录回调

    public static final String DEBUG_INVOKE_SET_GENERAL_LOGOUT_CALLBACK = "sdk_invoke_set_general_logout_callback";//设置全局登出回调

    public static final String DEBUG_INVOKE_IS_LOGIN = "sdk_invoke_is_login";//是否登录

    public static final String DEBUG_INVOKE_REQUEST_BIND_CAPTCHA = "sdk_invoke_request_bind_captcha";//请求改绑验证码（外部）

    public static final String DEBUG_INVOKE_BIND_WITH_PHONE = "sdk_invoke_bind_with_phone";//手机号绑定（内部）

    public static final String DEBUG_INVOKE_REQUEST_USER_EXTRA_INFO = "sdk_invoke_request_user_extra_info";//获取用户扩展信息（外部）

    public static final String DEBUG_INVOKE_GET_PRIVACY_POLICY = "sdk_invoke_get_privacy_policy";//获取隐私政策（外部）

    public static final String DEBUG_INVOKE_GET_USER_AGREEMENT = "sdk_invoke_get_user_agreement";//获取用户协议（外部）

    public static final String DEBUG_INVOKE_SHOW_LOGIN = "sdk_invoke_show_login";//展示登陆弹窗

    public static final String DEBUG_INVOKE_SHOW_AUTH = "sdk_invoke_show_auth";//预取号成功后展示闪验登陆

    public static final String DEBUG_INVOKE_SHOW_PHONE_BIND = "sdk_invoke_show_phone_bind";//展示改绑弹窗

    public static final String DEBUG_INVOKE_SHOW_USER_CENTER = "sdk_invoke_show_user_center";//展示用户中心弹窗

    /**
     * sdk内部请求
     */
    public static final String DEBUG_SDK_NETWORK_REQUEST_SUCCESS = "sdk_network_request_success";//网络请求成功统计

    /**
     * This value differs from the success name only in its last word, so grouping by the
     * sdk_network_request_ prefix collects both outcomes.
     */
    public static final String DEBUG_SDK_NETWORK_REQUEST_FAILURE = "sdk_network_request_failure";//网络请求失败统计

    /**
     * 闪验内部执行
     */
    public static final String DEBUG_SHANYAN_PRELOAD_FAILURE = "sdk_shanyan_preload_failure";//预取号失败

    public static final String DEBUG_SHANYAN_OPEN_AUTH_FAILURE = "sdk_shanyan_open_auth_failure";//拉起一键登陆失败

    public static final String DEBUG_SHANYAN_LOGIN_FAILURE = "sdk_shanyan_login_failure";//闪验登陆失败

    /**
     * The four names in this group share the sdk_shanyan_ value prefix, so a prefix filter on that
     * string gathers every one-tap failure.
     */
    public static final String DEBUG_SHANYAN_INIT_FAILURE = "sdk_shanyan_init_failure";//闪验初始化失败

}
