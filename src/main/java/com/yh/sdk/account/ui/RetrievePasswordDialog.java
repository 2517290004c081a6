/*
 * Final step of password retrieval, where the user sets a new password once their identity is
 * confirmed. It shows the area code and phone, masked when the flag asks for it, and records typed
 * text into mPassword through a TextWatcher. The confirm button checks that text against the
 * configured password regex, then sends it with the passport id and mPwdToken to setPwd. On
 * success it returns to PasswordLoginDialog, hands the raw phone to the finish callback and
 * records a tracking event.
 */
package com.yh.sdk.account.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yh.sdk.account.adapter.EditTextStateAdapter;
import com.yh.sdk.account.base.BaseDialog;
import com.yh.sdk.account.callback.RetrievePasswordFinishCallback;
import com.yh.sdk.account.callback.common.RetrievePwdCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.Regex;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.listener.LimitClickListener;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;

/**
 * 找回密码弹窗：设置新密码界面
 */

public class RetrievePasswordDialog extends BaseDialog {

    private String mPhone;
    private String mAreaCode;
    private String mPwdToken;
    private SafetyMeasure mSafetyMeasure;
    private RetrievePasswordFinishCallback mRetrievePasswordFinishCallback;
    private EditText mPasswordEt;
    private String mPassword;
    /**
     * Used only as the argument to the success tracking event; the email-captcha flow passes 3.
     */
    private int mPasswordSetType;
    /**
     * Only controls how the phone is displayed here; it is passed on unchanged to the finish
     * callback.
     */
    private boolean mIsDesensitized;

    public RetrievePasswordDialog(String areaCode, String phone, String pwdToken, SafetyMeasure safetyMeasure, int passwordSetType, boolean isDesensitized, RetrievePasswordFinishCallback callback) {
        this.mPhone = phone;
        this.mAreaCode = areaCode;
        this.mPwdToken = pwdToken;
        this.mSafetyMeasure = safetyMeasure;
        this.mPasswordSetType = passwordSetType;
        this.mRetrievePasswordFinishCallback = callback;
        mIsDesensitized = isDesensitized;
    }

    @Override
    protected String getLayoutName() {
        return "dialog_retrieve_password";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tvDesc1 = findViewById("tv_desc1");
        TextView tvPhone = findViewById("tv_phone");
        TextView tvDesc2 = findViewById("tv_desc2");
        TextView tvPromptPasswordLengthLimit = findViewById("tv_prompt");
        ImageView ivPasswordState = findViewById("iv_indicator");
        Button btnConfirm = findViewById("btn_confirm");

        // mPhone itself is never replaced, so the callback still receives the unmasked number.
        String realPhone = mPhone;
        if (mIsDesensitized) {
            // The masked form comes from Utils.desensitizePhone with the arguments 3 and 4 as they
            // stand.
            realPhone = Utils.desensitizePhone(mPhone, 3, 4);
        }
        // The label is built as "+", the area code, a space, then the phone, for example "+86 "
        // followed by the number.
        tvPhone.setText("+" + mAreaCode + " " + realPhone);

        tvDesc1.setText(Utils.getLangTextByKey("yh_change_password_desc1"));
        tvDesc2.setText(Utils.getLangTextByKey("yh_change_password_desc2"));
        btnConfirm.setText(Utils.getLangTextByKey("yh_confirm_change"));
        tvPromptPasswordLengthLimit.setText(Utils.getLangTextByKey("yh_change_password_max_length_16"));

        mPasswordEt = findViewById("et_password");
        mPasswordEt.setHint(Utils.getLangTextByKey("yh_change_new_password_tip"));
        // The adapter links the password field to the indicator image; ready() must run after both
        // views have been found.
        EditTextStateAdapter passwordStateAdapter = new EditTextStateAdapter(mPasswordEt, ivPasswordState);
        passwordStateAdapter.ready();

        mPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // mPassword stays null until the first edit, and the empty check in
                // confirmRetrievePassword covers that case.
                mPassword = s.toString();
            }
        });

        // LimitClickListener routes clicks through onViewClick, and confirmation runs only from
        // there.
        btnConfirm.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                confirmRetrievePassword();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTrackUtils.trackChangePasswordPopup();
    }

    private void confirmRetrievePassword() {
        // The regex is read from app config on every confirm, so a config change applies without
        // reopening the dialog.
        Regex regex = ManagerUtils.getConfigManager().getAppInfo().getRegex();
        String passwordRegex = regex.getPwdRegex();
        // Both empty and non-matching input give the same tip and failure event, and no request is
        // sent.
        if (TextUtils.isEmpty(mPassword) || !mPassword.matches(passwordRegex)) {
            //密码格式不正确
            TipUtils.showTip(Utils.getLangTextByKey("yh_error_code_msg_1305"));
            EventTrackUtils.trackPasswordChangeFail(-1204);
            return;
        }

        ViewController.showLoading(Utils.getLangTextByKey("yh_set_password"));
        // mPwdToken is the string that RetrievePasswordEmailResendDialog receives from a
        // successful captcha check.
        ManagerUtils.getCommonManager().setPwd(mSafetyMeasure.getPassportId(), mPwdToken, mPassword, getSource(), new RetrievePwdCallback() {
            @Override
            protected boolean shouldHandleCallback() {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Hides the spinner shown before setPwd, then navigates back before notifying the
                // callback.
                ViewController.hideLoading();
                ViewController.backTo(PasswordLoginDialog.class);

                if (mRetrievePasswordFinishCallback != null) {
                    // The callback gets the raw phone plus the display flag, so the caller decides
                    // whether to mask again.
                    mRetrievePasswordFinishCallback.onRetrievePasswordFinish(mAreaCode, mPhone, mIsDesensitized);
                }

                EventTrackUtils.trackPasswordChangeSuccess(mPasswordSetType);
            }
        });
    }
}
