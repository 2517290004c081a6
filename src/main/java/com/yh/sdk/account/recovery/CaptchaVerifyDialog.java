/*
 * Sends a captcha to a given phone number and submits the entered code with the area code and
 * number through updatePhone. onCreate finds views, wires the send button to a countdown timer,
 * and sets up the agreement row. submitCaptcha is reached from two places: CaptchaView's
 * onCompleted, or checking the agreement box when six characters are already typed. The agreed
 * flag gates both paths, and captchaCode holds the code being submitted. On success the handler
 * cancels two dialogs, and closing this dialog reports -999 "cancel" to the caller's callback.
 */
package com.yh.sdk.account.recovery;

import com.yh.sdk.account.util.EventTrackUtils;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.sdk.account.callback2.CaptchaCallback;
import com.yh.sdk.account.callback2.UserInfoCallback;
import com.yh.sdk.account.callback3.OffUserInfoCallback;
import com.yh.sdk.account.dialog.BaseDialog;
import com.yh.sdk.account.entity.CaptchaEntity;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.widget.CountdownButton;
import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.ui.CodeCountDown;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.util2.PopupHelper;
import com.yh.sdk.account.widget2.CaptchaView;

/**
 * @description: 验证码验证弹框，使用验证码绑定手机
 */
public class CaptchaVerifyDialog extends BaseDialog implements CaptchaView.CaptchaListener {

    private String areaCode;
    private String phoneNumber;
    private CaptchaEntity entity;
    private CaptchaView captchaView;
    /**
     * Set either from onCompleted or from CaptchaView.getCaptcha in the agreement listener;
     * submitCaptcha reads only this field.
     */
    private String captchaCode;
    /**
     * True once the user checks the box, or from the start for existing users whose agreement row
     * is hidden.
     */
    private boolean agreed = false;
    private CheckBox agreementCheck;
    /**
     * Receives the updatePhone result through userInfoCb, and the cancellation from
     * onCloseRequested.
     */
    private OffUserInfoCallback callback;
    private Button requestButton;

    public CaptchaVerifyDialog(CaptchaEntity captchaEntity,
                               String areaCode,
                               String phoneNumber,
                               OffUserInfoCallback callback) {
        this.entity = captchaEntity;
        this.phoneNumber = phoneNumber;
        this.areaCode = areaCode;
        this.callback = callback;
    }

    private void setupSendButton() {
        // 发送验证码按钮，发送成功后开始倒计时
        var timer = CodeCountDown.obtain(this);
        timer.setListener(new CountdownButton(requestButton));
        requestButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 发送验证码同时显示加载框
                DialogHelper.showMessage(AccountUtils.getLocalizedText("yh_sending_phone_code"));
                ManagerRegistry.getCoreManager().requestCaptcha(areaCode, phoneNumber, getDisposables(),
                        new CaptchaCallback() {
                            @Override
                            public void onSuccess(CaptchaEntity data) {
                                // super.onSuccess runs first; only then does the countdown start
                                // and the send event get tracked.
                                super.onSuccess(data);
                                timer.start();
                                EventTrackUtils.trackCaptchaSendSuccess(phoneNumber);
                            }
                        });
            }
        });
    }

    private void setupUserAgreement() {
        LinearLayout agreementLayout = (LinearLayout) findView("ll_user_agreement");
        // Existing users skip consent: agreed is set to true and the row becomes INVISIBLE, which
        // keeps its layout space, and none of the link setup below runs.
        if (!entity.isNewUser()) {
            // 老用户不显示用户协议
            agreed = true;
            agreementLayout.setVisibility(View.INVISIBLE);
            return;
        }

        // 用户协议多选
        agreementCheck.setChecked(false);
        AccountUtils.extendTouchArea(agreementCheck, 20, 20, 20, 20);
        agreementCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // agreed follows the box both ways, but only checking it goes on to track the event
            // and possibly submit.
            agreed = isChecked;
            if (!isChecked) return;
            EventTrackUtils.trackSdkPrivacyPolicyAgree();
            // 判断验证码输入，如果达到6个数字，则触发绑定事件
            captchaCode = captchaView.getCaptcha();
            // For example, checking the box after typing "12345" only records consent; with
            // "123456" already typed it submits at once.
            if (captchaCode.length() != 6) return; // 同意用户协议开始绑定，触发绑定
            submitCaptcha();
        });

        // 处理用户协议和隐私政策点击事件
        var appInfo = ManagerRegistry.getConfigManager().getAppInfo();
        String terms = AccountUtils.getLocalizedText("yh_agree_user_agreement");
        String userAgreement = AccountUtils.getLocalizedText("yh_user_agreement1");
        String privacyPolicy = AccountUtils.getLocalizedText("yh_user_agreement2");
        // Both link texts must occur inside terms. indexOf gives each start, and each span runs
        // from start to start plus length, end exclusive; a link at index 10 of length 4 covers
        // characters 10 to 13.
        int agreementStart = terms.indexOf(userAgreement);
        int privacyStart = terms.indexOf(privacyPolicy);
        SpannableString spannableString = new SpannableString(terms);
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Both links share this colour and drop the default underline.
                ds.setColor(AccountUtils.getColorByName("yh_color_E35046"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // The URL is read at click time from the appInfo captured when the row was set up.
                String appUrl = appInfo.getUrl().getUserAgreementUrl();
                var dialog = new WebDialog(appUrl);
                dialog.setShowHeader(false);
                dialog.show();
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(AccountUtils.getColorByName("yh_color_E35046"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                String appUrl = appInfo.getUrl().getPrivacyPolicyUrl();
                var dialog = new WebDialog(appUrl);
                dialog.setShowHeader(false);
                dialog.show();
            }
        };

        spannableString.setSpan(agreementSpan, agreementStart, agreementStart + userAgreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, privacyStart, privacyStart + privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        var tv = (TextView) findView("tv_user_agreement");
        // LinkMovementMethod is what lets the ClickableSpans receive taps; the transparent
        // highlight removes the pressed background on a link.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setText(spannableString);
    }

    private void submitCaptcha() {
        // 获取验证码提交按钮点击事件
        if (TextUtils.isEmpty(captchaCode)) {
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText("yh_hint_input_code"));
            return;
        }

        // 1，验证码格式正确性校验
        String captchaRegex = ManagerRegistry.getConfigManager().getAppInfo().getRegex().getCaptchaRegex();
        if (!captchaCode.matches(captchaRegex)) {
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText("yh_captcha_format_incorrect"));
            return;
        }

        //2，关闭键盘
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window token of the currently focused view.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        //3，清除验证码
        captchaView.clearInput();

        //4，显示加载框
        DialogHelper.showMessage(AccountUtils.getLocalizedText("yh_login_phone_check_code"));
        var api = ManagerRegistry.getCoreManager();
        // The failure hook is empty while isAfterEnabled returns true. On success, super.onSuccess
        // runs first, then two dialogs are cancelled: this captcha dialog and the bind dialog
        // beneath it.
        var userInfoCb = (new UserInfoCallback() {
            @Override
            protected void onAfterFailure(int code, String thr) {
            }

            @Override
            public void onSuccess(OffUserInfo data) {
                super.onSuccess(data);
                DialogHelper.cancelDialog(); // 关闭外面的验证码流程弹框
                DialogHelper.cancelDialog(); // 关闭外面的绑定流程弹框
            }

            @Override
            protected boolean isAfterEnabled() {
                return true;
            }
        });
        // The caller's callback is attached to this handler before the request is made.
        userInfoCb.setListener(callback);
        api.updatePhone(areaCode, phoneNumber, captchaCode, getDisposables(), userInfoCb);
    }

    @Override
    protected void onCloseRequested() {
        super.onCloseRequested();
        // Closing the dialog reports code -999 with "cancel", so the caller learns that the flow
        // ended without a bind.
        callback.onError(-999, "cancel");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: requestButton must be found before setupSendButton, and agreementCheck
        // and captchaView before setupUserAgreement, which reads both.
        super.onCreate(savedInstanceState);
        requestButton = (Button) findView("btn_request_captcha");
        TextView phoneTV = (TextView) findView("tv_phone");
        TextView desc = (TextView) findView("tv_captcha_desc");
        // step1,发送验证码事件
        desc.setText(AccountUtils.getLocalizedText("yh_hint_input_code"));
        setupSendButton();

        // step2, 绑定验证码
        agreementCheck = (CheckBox) findView("cb_user_agreement");
        captchaView = (CaptchaView) findView("view_captcha");
        captchaView.setCaptchaListener(this);
        // Shown as a plus sign, the area code, a space, then the number; area code "1" with number
        // "5550100" becomes "+1 5550100".
        phoneTV.setText("+" + areaCode + " " + phoneNumber);

        // 加载用户协议
        setupUserAgreement();
    }

    @Override
    public void onCompleted(String code) {
        // A completed code without consent only shows a tip and is not stored; checking the box
        // later reads the code from CaptchaView instead.
        if (!agreed) {
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText("yh_login_phone_check_user_agreement"));
            return;
        }
        captchaCode = code;
        submitCaptcha();
    }

    @Override
    protected String getLayoutName() {
        return "dialog_verify_bind_captcha";
    }
}
