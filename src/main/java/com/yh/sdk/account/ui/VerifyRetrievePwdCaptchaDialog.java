/*
 * Runs the SMS-code step of password retrieval. The SafetyMeasure read from the user cache at
 * construction supplies the passport id used to send and to verify the code. It also decides which
 * other route the tip text offers: security questions, then email, then the account center. A
 * verified code yields a token, which is passed to RetrievePasswordDialog with the phone details,
 * safety measure, masking flag and finish callback.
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
import com.yh.sdk.account.callback.RetrievePasswordFinishCallback;
import com.yh.sdk.account.callback.common.RequestRetrievePwdCaptchaCallback;
import com.yh.sdk.account.callback.common.RetrievePwdWithCaptchaCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.listener.CaptchaCountDownListener;
import com.yh.sdk.account.listener.LimitClickListener;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;
import com.yh.sdk.account.widget.CaptchaView;

import java.util.List;

/**
 * 填写手机验证码弹窗
 */
public class VerifyRetrievePwdCaptchaDialog extends BaseDialog implements CaptchaView.CaptchaListener {

    private final String mPhone;
    private final String mAreaCode;
    private Button mRequestCaptchaBtn;
    private TextView mTipTv;
    private CaptchaView mCaptchaView;
    /**
     * Read once from the user cache when the dialog is built; onCreate dereferences it, so it must
     * not be null by then.
     */
    private final SafetyMeasure mSafetyMeasure;
    /**
     * Controls masking of the shown number and is passed on to every follow-up dialog.
     */
    private boolean mIsDesensitized;
    /**
     * Never called here; it is handed to whichever dialog continues the retrieval.
     */
    private RetrievePasswordFinishCallback mRetrievePasswordFinishCallback;

    public VerifyRetrievePwdCaptchaDialog(final String areaCode,
                                          final String phoneNumber,
                                          boolean isDesensitized,
                                          RetrievePasswordFinishCallback callback) {
        mAreaCode = areaCode;
        mPhone = phoneNumber;
        mIsDesensitized = isDesensitized;
        mSafetyMeasure = ManagerUtils.getUserCacheManager().getSafeMeasure();
        mRetrievePasswordFinishCallback = callback;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvVerifyDesc = findViewById("tv_verify_desc");
        tvVerifyDesc.setText(Utils.getLangTextByKey("yh_phone_code_reset_password"));
        mRequestCaptchaBtn = findViewById("btn_request_captcha");
        initRequestCaptchaBtn();
        TextView tvPhone = findViewById("tv_phone");
        // With masking on, the number goes through desensitizePhone(mPhone, 3, 4); otherwise it is
        // shown in full.
        tvPhone.setText("+" + mAreaCode + " " + (mIsDesensitized ? Utils.desensitizePhone(mPhone, 3, 4) : mPhone));
        mCaptchaView = findViewById("view_captcha");
        mCaptchaView.setCaptchaListener(this);
        mTipTv = findViewById("tv_tip");
        List<String> securityQuestion = mSafetyMeasure.getSecurityQuestion();
        // Security questions win over email; each branch returns so a later listener cannot
        // replace it.
        if (securityQuestion != null && !securityQuestion.isEmpty()) {
            mTipTv.setText(Utils.getLangTextByKey("yh_find_phone_password_question"));
            mTipTv.setOnClickListener(new LimitClickListener() {
                @Override
                public void onViewClick(View v) {
                    ViewController.showDialog(new SafeQuestionDialog(mAreaCode, mPhone, mIsDesensitized, mRetrievePasswordFinishCallback));
                }
            });
            return;
        }
        if (!TextUtils.isEmpty(mSafetyMeasure.getEmail())) {
            mTipTv.setText(Utils.getLangTextByKey("yh_retrieve_with_email"));
            mTipTv.setOnClickListener(new LimitClickListener() {
                @Override
                public void onViewClick(View v) {
                    ViewController.showDialog(new RetrievePasswordEmailDialog(mAreaCode, mPhone, mIsDesensitized, mRetrievePasswordFinishCallback));
                }
            });
            return;
        }
        // Fallback when neither questions nor email exist: the tip keeps its layout text and opens
        // the account center.
        mTipTv.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                ViewController.showDialog(new AccountCenterDialog());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracked in onStart, so the popup event fires each time the dialog starts, not once per
        // instance.
        EventTrackUtils.trackRetrieveCaptchaVerificationPopup();
    }

    private void initRequestCaptchaBtn() {
        CountDownAdapter countDownAdapter = CountDownAdapter.getInstance(this);
        countDownAdapter.setCountDownListener(new CaptchaCountDownListener(mRequestCaptchaBtn));
        mRequestCaptchaBtn.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                ViewController.showLoading(Utils.getLangTextByKey("yh_sending_phone_code"));
                // Sending uses the passport id, not the phone, so mPhone here serves only display
                // and tracking.
                ManagerUtils.getCommonManager().requestFindPwdCaptcha(mSafetyMeasure.getPassportId(), getSource(), new RequestRetrievePwdCaptchaCallback() {
                    @Override
                    public void onSuccess(String recordNum) {
                        super.onSuccess(recordNum);
                        // The countdown starts only after a successful send.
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
        return "dialog_verify_retrieve_pwd_captcha";
    }

    @Override
    public void onComplete(String captcha) {
        // The keyboard is hidden before validation here, so it closes even when the code is then
        // rejected. It relies on a focused view, because getCurrentFocus is dereferenced directly.
        InputMethodManager inputMethodManager = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (TextUtils.isEmpty(captcha)) {
            TipUtils.showTip(Utils.getLangTextByKey("yh_hint_input_code"));
            return;
        }
        String captchaRegex = ManagerUtils.getConfigManager().getAppInfo().getRegex().getCaptchaRegex();
        // String.matches needs the whole code to fit the configured pattern.
        if (!captcha.matches(captchaRegex)) {
            // 验证码格式不正确
            TipUtils.showTip(Utils.getLangTextByKey("yh_captcha_format_incorrect"));
            return;
        }
        // Cleared before the request, so a failed check means typing the code again.
        mCaptchaView.clear();
        ViewController.showLoading(Utils.getLangTextByKey("yh_login_phone_check_code"));
        ManagerUtils.getCommonManager().verifyFindPwdCaptcha(mSafetyMeasure.getPassportId(), captcha, getSource(), new RetrievePwdWithCaptchaCallback() {
            @Override
            public void onSuccess(String token) {
                super.onSuccess(token);
                // The token returned by verification is handed to the reset dialog, together with
                // the same area code, phone, safety measure, masking flag and finish callback.
                ViewController.showDialog(new RetrievePasswordDialog(mAreaCode, mPhone, token, mSafetyMeasure, 1, mIsDesensitized, mRetrievePasswordFinishCallback));
            }

            @Override
            protected boolean shouldHandleCallback() {
                return false;
            }
        });
    }
}
