/*
 * Reports account-flow analytics events through whichever IAnalyticsService the ServiceManager
 * returns. Each public method builds a fresh attribute map when it has attributes, then passes it
 * with an event name to one of the private trackInternal overloads. Those overloads default the
 * track type to 0; only the privacy-agree and login events pass 2. Popup events also carry
 * retry_cnt, a static per-screen counter that is incremented before each report, so the first
 * report in a process sends 1. If no analytics service is available, the event is dropped without
 * error.
 */
package com.yh.sdk.account.util;

import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.core.core.YHSDK;
import com.yh.sdk.core.spi.IAnalyticsService;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : 数据打点
 * </pre>
 */
public class EventTrackUtils {
    /**
     * 弹出登录入口界面次数
     */
    private static int sEntrancePopupTimes = 0;
    /**
     * 手机验证码发送成功次数
     */
    private static int sCaptchaSendSuccessTimes = 0;
    /**
     * 邮件发送成功次数
     */
    private static int sMailSendSuccessTimes = 0;
    /**
     * 实名认证弹出次数
     */
    private static int sRealnameAuthPopupTimes = 0;
    /**
     * 一键登录界面弹出次数
     */
    private static int sOneTapLoginPopupTimes = 0;
    /**
     * 切换账号界面弹出次数
     */
    private static int sSwitchAccountPopupTimes = 0;
    /**
     * 其他登录方式界面弹出次数
     */
    private static int sOtherLoginPopupTimes = 0;
    /**
     * 密码登录界面弹出次数
     */
    private static int sPasswordLoginPopupTimes = 0;
    /**
     * 找回密码填写登录名界面弹出次数
     */
    private static int sRetrievePasswordInputPopupTimes = 0;
    /**
     * 找回密码校验账户信息界面弹出次数
     */
    private static int sRetrievePasswordCheckPopupTimes = 0;
    /**
     * 找回密码填写验证码界面弹出次数
     */
    private static int sRetrieveCaptchaVerificationPopupTimes = 0;
    /**
     * 重新设置密码界面弹出次数
     */
    private static int sChangePasswordPopupTimes = 0;
    /**
     * 安全问题校验界面弹出次数
     */
    private static int sSafeQuestionPopupTimes = 0;
    /**
     * 邮箱发送验证界面弹出次数
     */
    private static int sSendEmailCheckPopupTimes = 0;
    /**
     * 邮箱验证码校验界面弹出次数
     */
    private static int sEmailVerificationPopupTimes = 0;
    /**
     * 用户中心界面弹出次数
     */
    private static int sAccountCenterPopupTimes = 0;

    /**
     * 打点上报内部实现
     *
     * @param event     事件
     * @param attribute 属性
     */
    private static void trackInternal(String event, Map<String, Object> attribute) {
        // Forwards with track type 0, the type used by every event that does not pass one
        // explicitly.
        trackInternal(event, attribute, 0);
    }

    /**
     * 打点上报内部实现
     *
     * @param event     事件
     * @param attribute 属性
     * @param trackType 打点方式
     */
    private static void trackInternal(String event, Map<String, Object> attribute, int trackType) {
        // The service is looked up on every call rather than cached, so each report goes to
        // whatever ServiceManager returns at that moment; a null result silently drops the event.
        IAnalyticsService service = ServiceManager.get(IAnalyticsService.class);
        if (service != null) {
            service.track(event, attribute, trackType);
        }
    }

    /**
     * 打点上报内部实现
     *
     * @param event 事件
     */
    private static void trackInternal(String event) {
        trackInternal(event, 0);
    }

    /**
     * 打点上报内部实现
     *
     * @param event     事件
     * @param trackType 打点方式
     */
    private static void trackInternal(String event, int trackType) {
        // Attribute-free path: events sent here carry no map at all, not an empty one.
        IAnalyticsService service = ServiceManager.get(IAnalyticsService.class);
        if (service != null) {
            service.track(event, trackType);
        }
    }

    public static void clearAccountId() {
        // Clears the player id held by the SDK core; unlike the other methods here it reports no
        // event.
        YHSDK.sharedInstance().setPlayerId(null);
    }

    /**
     * 弹出登录入口界面打点上报
     */
    public static void trackEntranceLoginInterfacePopup() {
        Map<String, Object> eventMap = new HashMap<>();
        // Pre-increment, so the first popup reports retry_cnt 1 and the third reports 3. The
        // counters are plain static ints without synchronization, and nothing in this class resets
        // them, so they count for the life of the process.
        eventMap.put("retry_cnt", ++sEntrancePopupTimes);
        trackInternal("entrance_popup", eventMap);
    }

    /**
     * 手机验证码发送成功打点上报
     *
     * @param phoneNumber 手机号
     */
    public static void trackCaptchaSendSuccess(String phoneNumber) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("phone_number", phoneNumber);
        // Shares sCaptchaSendSuccessTimes with trackCaptchaSendSuccessWithScene, so one call of
        // each reports retry_cnt 1 and then 2 under the same event name.
        eventMap.put("retry_cnt", ++sCaptchaSendSuccessTimes);
        trackInternal("phone_verification_code_send_success", eventMap);
    }

    /**
     * 手机验证码发送成功打点上报
     *
     * @param scene 注册、找回密码验证码
     * @param phoneNumber 手机号
     */
    public static void trackCaptchaSendSuccessWithScene(int scene, String phoneNumber) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("phone_number", phoneNumber);
        // send_type carries the caller's scene code unchanged; phone_number and retry_cnt match
        // the plain variant.
        eventMap.put("send_type", scene);
        eventMap.put("retry_cnt", ++sCaptchaSendSuccessTimes);
        trackInternal("phone_verification_code_send_success", eventMap);
    }

    /**
     * 邮件发送成功打点上报
     */
    public static void trackMailSendSuccess() {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("retry_cnt", ++sMailSendSuccessTimes);
        trackInternal("mail_verification_code_send_success", eventMap);
    }

    /**
     * sdk隐私协议弹出打点上报
     */
    public static void trackSdkPrivacyPolicyPopup() {
        // Unlike the login-flow popups, this event carries no retry count.
        trackInternal("sdk_privacy_policy_popup");
    }

    /**
     * sdk隐私协议同意打点上报
     */
    public static void trackSdkPrivacyPolicyAgree() {
        // One of only two events sent with track type 2; the other is sdk_account_login.
        trackInternal("sdk_privacy_policy_agree", 2);
    }

    /**
     * 选择游客登录打点上报
     */
    public static void trackChooseVisitorLogin() {
        trackInternal("choose_visitor_login");
    }

    /**
     * 注册账户打点上报
     */
    public static void trackSdkAccountRegister(int loginType, String playerId) {
        // Registration and login send the same login_type and player_id attributes, but only login
        // uses track type 2.
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("login_type", loginType);
        eventMap.put("player_id", playerId);
        trackInternal("sdk_account_register", eventMap);
    }

    /**
     * 登录打点上报
     */
    public static void trackSdkAccountLogin(int loginType, String playerId) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("login_type", loginType);
        eventMap.put("player_id", playerId);
        trackInternal("sdk_account_login", eventMap, 2);
    }

    /**
     * 实名认证窗口弹出上报
     */
    public static void trackRealnameAuthPopup() {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("retry_cnt", ++sRealnameAuthPopupTimes);
        trackInternal("realname_auth_popup", eventMap);
    }

    /**
     * 实名认证成功上报
     */
    public static void trackRealnameAuthSuccess() {
        trackInternal("realname_auth_success");
    }

    /**
     * 实名认证失败上报
     */
    public static void trackRealnameAuthFail(int scene) {
        Map<String, Object> eventMap = new HashMap<>();
        // fail_reason holds the caller's int code as is.
        eventMap.put("fail_reason", scene);
        trackInternal("realname_auth_fail", eventMap);
    }

    /**
     * 一键登录界面弹出打点上报
     */
    public static void trackOneTapLoginInterfacePopup() {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("retry_cnt", ++sOneTapLoginPopupTimes);
        trackInternal("one_tap_login_popup", eventMap);
    }

    /**
     * 一键登录点击其他登录方式打点上报
     */
    public static void trackOneTapOtherLogin() {
        // The event name uses the flash_verification prefix shared by the one-tap SDK reports
        // below.
        trackInternal("flash_verification_click_other_login_type");
    }

    /**
     * 一键登录SDK初始化状态上报
     */
    public static void trackOneTapSdkInit(boolean isSuccess, int errorCode, String errorMessage) {
        Map<String, Object> eventMap = new HashMap<>();
        // Success is sent as 1 or 0; error_code and error_message are added only on failure, so a
        // successful report carries is_success alone.
        eventMap.put("is_success", isSuccess ? 1 : 0);
        if (!isSuccess) {
            eventMap.put("error_code", errorCode);
            eventMap.put("error_message", errorMessage);
        }
        trackInternal("flash_verification_init", eventMap);
    }

    /**
     * 一键登录SDK拉起授权页状态上报
     */
    public static void trackOneTapSdkOpenAuth(boolean isSuccess, int errorCode, String errorMessage) {
        Map<String, Object> eventMap = new HashMap<>();
        // Same attribute shape as flash_verification_init, sent under the launching-result event.
        eventMap.put("is_success", isSuccess ? 1 : 0);
        if (!isSuccess) {
            eventMap.put("error_code", errorCode);
            eventMap.put("error_message", errorMessage);
        }
        trackInternal("flash_verification_launching_result", eventMap);
    }

    /**
     * 一键登录SDK获取SDK返回状态上报
     */
    public static void trackOneTapSdkAuthResult(boolean isSuccess, int errorCode, String errorMessage) {
        Map<String, Object> eventMap = new HashMap<>();
        // Same shape again; the three one-tap SDK reports differ only in event name.
        eventMap.put("is_success", isSuccess ? 1 : 0);
        if (!isSuccess) {
            eventMap.put("error_code", errorCode);
            eventMap.put("error_message", errorMessage);
        }
        trackInternal("flash_verification_result", eventMap);
    }


    /**
     * 切换账号弹窗上报
     */
    public static void trackSwitchAccountPopup() {
        Map<String, Object> eventMap = new HashMap<>();
        // Each popup tracker owns a separate counter, so opening the switch-account popup twice
        // and the other-login popup once reports 1, 2 and 1.
        eventMap.put("retry_cnt", ++sSwitchAccountPopupTimes);
        trackInternal("switch_account_popup", eventMap);
    }

    /**
     * 其他登录方式弹窗上报
     */
    public static void trackOtherLoginPopup() {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("retry_cnt", ++sOtherLoginPopupTimes);
        trackInternal("other_login_popup", eventMap);
    }

    /**
     * 账户密码登录弹窗上报
     */
    public static void trackPasswordLoginPopup() {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("retry_cnt", ++sPasswordLoginPopupTimes);
        trackInternal("password_login_popup", eventMap);
    }

    /**
     * 找回密码填写登录名弹窗上报
     */
    public static void trackRetrievePasswordInputPopup() {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("retry_cnt", ++sRetrievePasswordInputPopupTimes);
        trackInternal("retrieve_password_input_popup", eventMap);
    }

    /**
     * 找回密码校验账户弹窗上报
     */
    public static void trackRetrievePasswordCheckPopup() {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("retry_cnt", ++sRetrievePasswordCheckPopupTimes);
        trackInternal("retrieve_password_check_popup", eventMap);
    }

    /**
     * 找回密码填写验证码弹窗上报
     */
    public static void trackRetrieveCaptchaVerificationPopup() {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("retry_cnt", ++sRetrieveCaptchaVerificationPopupTimes);
        trackInternal("retrieve_captcha_verification_popup", eventMap);
    }

    /**
     * 重新设置密码弹窗上报
     */
    public static void trackChangePasswordPopup() {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("retry_cnt", ++sChangePasswordPopupTimes);
        trackInternal("change_password_popup", eventMap);
    }

    /**
     * 安全问题校验弹窗上报
     */
    public static void trackSafeQuestionPopup() {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("retry_cnt", ++sSafeQuestionPopupTimes);
        trackInternal("safe_question_popup", eventMap);
    }

    /**
     * 邮箱发送验证界面弹窗上报
     */
    public static void trackSendEmailCheckPopup() {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("retry_cnt", ++sSendEmailCheckPopupTimes);
        trackInternal("send_email_check_popup", eventMap);
    }

    /**
     * 邮箱验证码校验弹窗上报
     */
    public static void trackEmailVerificationPopup() {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("retry_cnt", ++sEmailVerificationPopupTimes);
        trackInternal("email_verification_popup", eventMap);
    }

    /**
     * 修改密码成功上报
     */
    public static void trackPasswordChangeSuccess(int scene) {
        Map<String, Object> eventMap = new HashMap<>();
        // Success sends the caller's int as setting_type, while the failure method below sends it
        // as fail_reason.
        eventMap.put("setting_type", scene);
        trackInternal("password_change_success", eventMap);
    }

    /**
     * 修改密码失败上报
     */
    public static void trackPasswordChangeFail(int scene) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("fail_reason", scene);
        trackInternal("password_change_fail", eventMap);
    }

    /**
     * 用户中心弹窗上报
     */
    public static void trackAccountCenterPopup() {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("retry_cnt", ++sAccountCenterPopupTimes);
        // Counted separately from every login-flow popup counter.
        trackInternal("account_center_popup", eventMap);
    }

    /**
     * sdk二次隐私协议弹出打点上报
     */
    public static void trackPrivacySecondaryPopup(int scene) {
        Map<String, Object> eventMap = new HashMap<>();
        // All three secondary privacy events use the same popup_type key, so a popup and its agree
        // or reject reports can be matched by scene.
        eventMap.put("popup_type", scene);
        trackInternal("secondary_sdk_privacy_policy_popup", eventMap);
    }

    /**
     * sdk二次隐私协议同意打点上报
     */
    public static void trackPrivacySecondaryAgree(int scene) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("popup_type", scene);
        trackInternal("secondary_sdk_privacy_policy_agree", eventMap);
    }

    /**
     * sdk二次隐私协议拒绝打点上报
     */
    public static void trackPrivacySecondaryReject(int scene) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("popup_type", scene);
        trackInternal("secondary_sdk_privacy_policy_reject", eventMap);
    }

    /**
     * 关联登陆验证码页面发送验证码事件打点上报
     */
    public static void trackLoginVerificationCodeSend() {
        trackInternal("login_phone_verification_code_send");
    }

    /**
     * 关联登陆验证码页面手动输入验证码事件打点上报
     */
    public static void trackLoginVerificationCodeInput() {
        // Only the fact of manual input is reported; no attribute records the entered code.
        trackInternal("login_verification_code_input");
    }

    /**
     * 关联登陆验证码页面验证码校验事件打点上报
     */
    public static void trackLoginVerificationCodeCheck(boolean result) {
        Map<String, Object> eventMap = new HashMap<>();
        // The boolean result is sent as 1 for pass and 0 for fail, the same encoding as
        // is_success.
        eventMap.put("check_result", result ? 1 : 0);
        trackInternal("login_verification_code_check", eventMap);
    }
}
