/*
 * Runs the SMS-code login step for a given area code and phone. The number is shown masked when
 * the earlier phone input held a masked value. The resend button sends a login code and starts a
 * countdown only after a successful send. When CaptchaView reports a complete code, onComplete
 * checks it against the configured regex, hides the keyboard, clears the input and calls
 * loginWithCaptcha. Tracking events record the first typed character, each successful send and the
 * pass or fail result of the check.
 */
package com.yh.sdk.account.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.yh.sdk.account.adapter.CountDownAdapter;
import com.yh.sdk.account.base.BaseDialog;
import com.yh.sdk.account.callback.common.LoginCallback;
import com.yh.sdk.account.callback.common.RequestLoginCaptchaCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.account.listener.CaptchaCountDownListener;
import com.yh.sdk.account.listener.LimitClickListener;
import com.yh.sdk.account.manager.CommonManager;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;
import com.yh.sdk.account.widget.CaptchaView;

/**
 * 填写验证码弹窗
 */
public class VerifyLoginCaptchaDialog extends BaseDialog implements CaptchaView.CaptchaListener {

    private final String mPhone;
    private final String mAreaCode;
    private CaptchaView mCaptchaView;
    private Button mRequestCaptchaBtn;
    private String mCaptcha;
    /**
     * The text that was in the phone field before this dialog; used only to decide whether to mask
     * the shown number.
     */
    private String mLastEtPhone;

    public VerifyLoginCaptchaDialog(final String areaCode, final String phoneNumber, final String lastEtPhone) {
        mPhone = phoneNumber;
        mAreaCode = areaCode;
        mLastEtPhone = lastEtPhone;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestCaptchaBtn = findViewById("btn_request_captcha");
        TextView tvPhone = findViewById("tv_phone");
        TextView tvCaptchaDesc = findViewById("tv_captcha_desc");
        tvCaptchaDesc.setText(Utils.getLangTextByKey("yh_hint_input_code"));
        initRequestCaptchaBtn();
        mCaptchaView = findViewById("view_captcha");
        mCaptchaView.setCaptchaListener(this);
        // Example: "138****5678" contains "*", so the number is masked; a null or empty value
        // shows the full number.
        final boolean desensitized = !TextUtils.isEmpty(mLastEtPhone) && mLastEtPhone.contains("*");
        tvPhone.setText("+" + mAreaCode + " " + (desensitized ? Utils.desensitizePhone(mPhone, 3, 4) : mPhone));
    }

    private void initRequestCaptchaBtn() {
        CountDownAdapter countDownAdapter = CountDownAdapter.getInstance(this);
        countDownAdapter.setCountDownListener(new CaptchaCountDownListener(mRequestCaptchaBtn));
        mRequestCaptchaBtn.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                ViewController.showLoading(Utils.getLangTextByKey("yh_sending_phone_code"));
                ManagerUtils.getCommonManager().requestLoginCaptcha(mAreaCode, mPhone, getSource(), new RequestLoginCaptchaCallback() {

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // Starting the countdown only on success leaves the button usable after a
                        // failed send.
                        countDownAdapter.start();
                        EventTrackUtils.trackCaptchaSendSuccess(mPhone);
                    }

                    @Override
                    protected boolean shouldHandleCallback() {
                        return false;
                    }
                });
            }
        });
    }

    @Override
    protected String getLayoutName() {
        return "dialog_verify_login_captcha";
    }

    @Override
    public void onInput(String s) {
        // Fires when the field holds exactly one character, so clearing the field and typing again
        // tracks another event.
        if (s.length() == 1) {
            EventTrackUtils.trackLoginVerificationCodeInput();
        }
    }

    @Override
    public void onComplete(String captcha) {
        // Unlike the bind dialog, no agreement check guards submission.
        mCaptcha = captcha;
        if (TextUtils.isEmpty(mCaptcha)) {
            TipUtils.showTip(Utils.getLangTextByKey("yh_hint_input_code"));
            return;
        }

        String captchaRegex = ManagerUtils.getConfigManager().getAppInfo().getRegex().getCaptchaRegex();
        // String.matches needs the whole code to fit the configured pattern.
        if (!mCaptcha.matches(captchaRegex)) {
            // 验证码格式不正确
            TipUtils.showTip(Utils.getLangTextByKey("yh_captcha_format_incorrect"));
            return;
        }
        // 收键盘
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Cleared before the request, so a failed login means typing the code again.
        mCaptchaView.clear();
        ViewController.showLoading(Utils.getLangTextByKey("yh_login_phone_check_code"));
        CommonManager commonManager = ManagerUtils.getCommonManager();
        // Each override calls the base handler first, then records whether the code check passed.
        LoginCallback loginCallback = new LoginCallback() {

            @Override
            protected void handleResultOnSuccess(UserInfo userInfo) {
                super.handleResultOnSuccess(userInfo);
                EventTrackUtils.trackLoginVerificationCodeCheck(true);
            }

            @Override
            protected void handleResultOnFailure(int code, String msg) {
                super.handleResultOnFailure(code, msg);
                EventTrackUtils.trackLoginVerificationCodeCheck(false);
            }
        };
        commonManager.loginWithCaptcha(mAreaCode, mPhone, mCaptcha, getSource(), loginCallback);
    }
}
