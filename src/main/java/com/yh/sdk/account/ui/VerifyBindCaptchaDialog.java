/*
 * Runs the step where the user enters an SMS code to bind a phone number to the account. The code
 * is sent to the number passed to the constructor. onCreate finds the views, wires the resend
 * button, and shows the agreement row only for a new user. A code can be submitted in two ways:
 * CaptchaView calls onComplete, or a new user ticks the agreement box after typing six characters.
 * Both paths set mCaptcha and go through verifyCaptcha. That method checks the code against the
 * configured regex, hides the keyboard, clears the input and calls bindWithCaptcha.
 */
package com.yh.sdk.account.ui;

import android.annotation.SuppressLint;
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.sdk.account.adapter.CountDownAdapter;
import com.yh.sdk.account.base.BaseDialog;
import com.yh.sdk.account.callback.common.BindCallback;
import com.yh.sdk.account.callback.common.RequestBindCaptchaCallback;
import com.yh.sdk.account.callback.external.InvokeBindCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.entity.CaptchaEntity;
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
public class VerifyBindCaptchaDialog extends BaseDialog implements CaptchaView.CaptchaListener {

    /**
     * Gets a listener only for new users; for existing users its row is hidden and it is never
     * read.
     */
    private CheckBox mUserAgreementCb;
    private CaptchaView mCaptchaView;
    private Button mRequestCaptchaBtn;
    private CaptchaEntity mCaptchaEntity;
    private String mPhone;
    private String mAreaCode;
    /**
     * The code to submit; set by onComplete or by the checkbox listener just before verifyCaptcha
     * reads it.
     */
    private String mCaptcha;
    private InvokeBindCallback mInvokeBindCallback;
    /**
     * Gate read by onComplete; existing users get true in showUserAgreement, new users follow the
     * checkbox state.
     */
    private boolean mIsAgreeUserAgreement = false;

    public VerifyBindCaptchaDialog(final CaptchaEntity captchaEntity,
                                   final String countryCode,
                                   final String phone,
                                   final InvokeBindCallback invokeBindCallback) {
        mCaptchaEntity = captchaEntity;
        mPhone = phone;
        mAreaCode = countryCode;
        mInvokeBindCallback = invokeBindCallback;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button must be found before initRequestCaptchaBtn, which hands it to the countdown
        // listener.
        mRequestCaptchaBtn = findViewById("btn_request_captcha");
        TextView tvPhone = findViewById("tv_phone");
        TextView tvCaptchaDesc = findViewById("tv_captcha_desc");
        tvCaptchaDesc.setText(Utils.getLangTextByKey("yh_hint_input_code"));
        initRequestCaptchaBtn();
        mUserAgreementCb = findViewById("cb_user_agreement");
        mCaptchaView = findViewById("view_captcha");
        mCaptchaView.setCaptchaListener(this);
        // An area code of "86" and phone "5551234" display as "+86 5551234".
        tvPhone.setText("+" + mAreaCode + " " + mPhone);
        // Runs after mUserAgreementCb and mCaptchaView are assigned, because its listener reads
        // both.
        showUserAgreement();
    }

    private void initRequestCaptchaBtn() {
        // The countdown is set up here but started only after a send succeeds, so a failed send
        // leaves the button usable.
        CountDownAdapter countDownAdapter = CountDownAdapter.getInstance(this);
        countDownAdapter.setCountDownListener(new CaptchaCountDownListener(mRequestCaptchaBtn));
        mRequestCaptchaBtn.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                ViewController.showLoading(Utils.getLangTextByKey("yh_sending_phone_code"));
                ManagerUtils.getCommonManager().requestBindCaptcha(mAreaCode, mPhone, getSource(), new RequestBindCaptchaCallback() {
                    @Override
                    public void onSuccess(CaptchaEntity captchaEntity) {
                        super.onSuccess(captchaEntity);
                        // Starting the countdown only in onSuccess ties the resend lock to a code
                        // actually being sent.
                        countDownAdapter.start();
                        EventTrackUtils.trackCaptchaSendSuccess(mPhone);
                    }
                });
            }
        });
    }

    private void showUserAgreement() {
        LinearLayout llUserAgreement = findViewById("ll_user_agreement");
        // An existing user agrees implicitly; INVISIBLE keeps the row's space in the layout,
        // unlike GONE.
        if (!mCaptchaEntity.isNewUser()) {
            mIsAgreeUserAgreement = true;
            llUserAgreement.setVisibility(View.INVISIBLE);
            return;
        }
        // 默认不同意用户协议
        mUserAgreementCb.setChecked(false);
        // Enlarges the checkbox's tap area by 20 on every side.
        Utils.expandTouchDelegate(mUserAgreementCb, 20, 20, 20, 20);
        mUserAgreementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking also updates the flag, so a later onComplete is blocked again.
                mIsAgreeUserAgreement = isChecked;
                if (!isChecked) {
                    return;
                }
                EventTrackUtils.trackSdkPrivacyPolicyAgree();
                // If the user typed the full code before ticking, onComplete has already refused
                // it with a tip. Verifying here avoids retyping. A code shorter than six
                // characters waits for onComplete instead.
                mCaptcha = mCaptchaView.getCaptcha();
                if (mCaptcha.length() != 6) {
                    return;
                }
                verifyCaptcha();
            }
        });
        // 初始化用户协议对应的ClickableSpan
        final AppInfo appInfo = ManagerUtils.getConfigManager().getAppInfo();
        String str1 = Utils.getLangTextByKey("yh_agree_user_agreement");
        String str2 = Utils.getLangTextByKey("yh_user_agreement1");
        String str3 = Utils.getLangTextByKey("yh_user_agreement2");
        // 获取每个字符串的起始索引
        int index1 = str1.indexOf(str2);
        int index2 = str1.indexOf(str3);
        // 创建SpannableString
        SpannableString spannableString = new SpannableString(str1);
        ClickableSpan clickLink1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Each link opens its URL from the app config in a WebView dialog with the title
                // bar shown.
                WebViewDialog webViewDialog = new WebViewDialog(appInfo.getUrl().getUserAgreementUrl());
                webViewDialog.setTitleBarHide(false);
                webViewDialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Utils.getColor("yh_color_E35046")); // 设置文字颜色
                ds.setUnderlineText(false); // 去除下划线
            }
        };
        ClickableSpan clickLink2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewDialog webViewDialog = new WebViewDialog(appInfo.getUrl().getPrivacyPolicyUrl());
                webViewDialog.setTitleBarHide(false);
                webViewDialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Utils.getColor("yh_color_E35046")); // 设置文字颜色
                ds.setUnderlineText(false); // 去除下划线
            }
        };
        spannableString.setSpan(clickLink1, index1, index1 + str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickLink2, index2, index2 + str3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = findViewById("tv_user_agreement");
        // ClickableSpan only receives taps with LinkMovementMethod set; a transparent highlight
        // hides the pressed background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(spannableString);
    }

    @Override
    protected String getLayoutName() {
        return "dialog_verify_bind_captcha";
    }

    @Override
    public void onComplete(String captcha) {
        // A new user who has not ticked the box gets a tip, and the code stays in the view.
        if (!mIsAgreeUserAgreement) {
            TipUtils.showTip(Utils.getLangTextByKey("yh_login_phone_check_user_agreement"));
            return;
        }
        mCaptcha = captcha;
        verifyCaptcha();
    }

    private void verifyCaptcha() {
        // Empty or null codes stop here, before the regex is read.
        if (TextUtils.isEmpty(mCaptcha)) {
            TipUtils.showTip(Utils.getLangTextByKey("yh_hint_input_code"));
            return;
        }

        String captchaRegex = ManagerUtils.getConfigManager().getAppInfo().getRegex().getCaptchaRegex();
        // String.matches needs the whole code to fit the configured pattern, not just a part of
        // it.
        if (!mCaptcha.matches(captchaRegex)) {
            // 验证码格式不正确
            TipUtils.showTip(Utils.getLangTextByKey("yh_captcha_format_incorrect"));
            return;
        }
        // 收键盘
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The input is cleared before the request, so a failed bind means typing the code again.
        mCaptchaView.clear();
        ViewController.showLoading(Utils.getLangTextByKey("yh_login_phone_check_code"));
        CommonManager commonManager = ManagerUtils.getCommonManager();
        BindCallback bindCallback = new BindCallback() {

            @Override
            protected boolean shouldHandleCallback() {
                return true;
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                super.onSuccess(userInfo);
                ViewController.back();
                ViewController.back();
            }
        };
        // Attached before the request is sent so the caller's bind callback is in place for the
        // result.
        bindCallback.setInvokeBindCallback(mInvokeBindCallback);
        commonManager.bindWithCaptcha(mAreaCode, mPhone, mCaptcha, getSource(), bindCallback);
    }
}
