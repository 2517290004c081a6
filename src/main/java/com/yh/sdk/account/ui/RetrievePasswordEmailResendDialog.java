/*
 * Email-captcha step of password retrieval: the user enters the code from the reset email, and can
 * resend it under a countdown. The SafetyMeasure is read from the user cache at construction and
 * provides both the passport id and the email label. CaptchaView reports input through onComplete,
 * which checks it for emptiness and against the configured captcha regex, hides the keyboard,
 * clears the view and calls verifyEmailCaptcha. On success the returned string becomes the
 * password token for a new RetrievePasswordDialog, opened with set type 3.
 */
package com.yh.sdk.account.ui;

import android.app.Service;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.yh.sdk.account.adapter.CountDownAdapter;
import com.yh.sdk.account.base.BaseDialog;
import com.yh.sdk.account.callback.RetrievePasswordFinishCallback;
import com.yh.sdk.account.callback.common.RequestEmailCallback;
import com.yh.sdk.account.callback.common.RetrievePwdWithEmailCaptchaCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.Regex;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.listener.EmailResendCountDownListener;
import com.yh.sdk.account.listener.LimitClickListener;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;
import com.yh.sdk.account.widget.CaptchaView;

/**
 * 找回密码弹窗：重发邮箱提示界面
 */

public class RetrievePasswordEmailResendDialog extends BaseDialog implements CaptchaView.CaptchaListener {

    private String mPhone;
    private SafetyMeasure mSafetyMeasure;
    private RetrievePasswordFinishCallback mRetrievePasswordFinishCallback;
    private TextView mEmailMaskTv;
    private TextView mEmailNoLongerUseTv;
    private Button mResendEmailBtn;
    /**
     * The dialog registers itself as this view's listener, so onComplete below runs whenever the
     * captcha is finished.
     */
    private CaptchaView mCaptchaView;
    private String mAreaCode;
    private boolean mIsDesensitized;

    public RetrievePasswordEmailResendDialog(String areaCode, String phone, boolean isDesensitized, RetrievePasswordFinishCallback callback) {
        this.mPhone = phone;
        this.mAreaCode = areaCode;
        mSafetyMeasure = ManagerUtils.getUserCacheManager().getSafeMeasure();
        mIsDesensitized = isDesensitized;
        this.mRetrievePasswordFinishCallback = callback;
    }

    @Override
    protected String getLayoutName() {
        return "dialog_retrieve_password_email_resend";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEmailMaskTv = findViewById("tv_email_mask");
        mEmailMaskTv.setText(mSafetyMeasure.getEmail());

        TextView descTv = findViewById("tv_desc");
        descTv.setText(Utils.getLangTextByKey("yh_email_code_reset_password"));

        mResendEmailBtn = findViewById("btn_resend_email");
        // The countdown adapter is bound to this dialog, and EmailResendCountDownListener drives
        // the resend button while it runs.
        CountDownAdapter countDownAdapter = CountDownAdapter.getInstance(this);
        countDownAdapter.setCountDownListener(new EmailResendCountDownListener(mResendEmailBtn));
        mResendEmailBtn.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                ViewController.showLoading(Utils.getLangTextByKey("yh_sending_email"));
                // The same request as the first send, with the same passport id and source.
                ManagerUtils.getCommonManager().requestFindPwdEmail(mSafetyMeasure.getPassportId(), getSource(), new RequestEmailCallback() {

                    @Override
                    protected boolean shouldHandleCallback() {
                        return false;
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // The countdown starts only after a successful resend, not when the dialog
                        // opens.
                        countDownAdapter.start();
                        EventTrackUtils.trackMailSendSuccess();
                    }
                });
            }
        });

        mEmailNoLongerUseTv = findViewById("tv_email_no_longer_use");
        mEmailNoLongerUseTv.setText(Utils.getLangTextByKey("yh_email_is_unused"));
        mEmailNoLongerUseTv.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                // Same exit as in the first email dialog: the account center, with no retrieval
                // state carried over.
                ViewController.showDialog(new AccountCenterDialog());
            }
        });

        mCaptchaView = findViewById("view_captcha");
        mCaptchaView.setCaptchaListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTrackUtils.trackEmailVerificationPopup();
    }

    @Override
    public void onComplete(String captcha) {
        // Empty input is checked before the regex, so it gets its own "enter the code" tip instead
        // of the format error.
        if (TextUtils.isEmpty(captcha)) {
            //请输入验证码
            TipUtils.showTip(Utils.getLangTextByKey("yh_hint_input_code"));
            return;
        }

        // The captcha regex comes from the same config object as the phone and password regexes in
        // the other dialogs.
        Regex regex = ManagerUtils.getConfigManager().getAppInfo().getRegex();
        if (!captcha.matches(regex.getCaptchaRegex())) {
            //验证码格式不正确
            TipUtils.showTip(Utils.getLangTextByKey("yh_captcha_format_incorrect"));
            return;
        }

        // 调用验证
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the window token of the currently focused view before the
        // request starts.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        // The view is cleared before the request, so a rejected code leaves an empty field and the
        // user must type it again.
        mCaptchaView.clear();
        ViewController.showLoading(Utils.getLangTextByKey("yh_login_phone_check_code"));

        ManagerUtils.getCommonManager().verifyEmailCaptcha(mSafetyMeasure.getPassportId(), captcha, getSource(), new RetrievePwdWithEmailCaptchaCallback() {
            @Override
            protected boolean shouldHandleCallback() {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // result is forwarded as the pwdToken that RetrievePasswordDialog later sends to
                // setPwd; 3 becomes its tracking set type.
                ViewController.showDialog(new RetrievePasswordDialog(mAreaCode, mPhone, result, mSafetyMeasure, 3, mIsDesensitized, mRetrievePasswordFinishCallback));
            }
        });
    }
}
