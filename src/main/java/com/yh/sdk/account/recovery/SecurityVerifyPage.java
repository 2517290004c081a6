/*
 * Shows an account-recovery verification dialog. A button requests a code through checkAccount for
 * the stored passport id, and entering a complete code in the CaptchaView calls bindPhone; on
 * success that call opens ResetPasswordPage. The SafetyMeasure read from the user manager at
 * construction supplies the passport id and also decides which fallback the hint link opens:
 * SecurityQuestionPage when questions exist, else EmailVerifyPage when an email is set, else
 * OfficialInfoActivity. The area code, phone, masked flag and ResultListener are passed on
 * unchanged to the question, email and reset pages.
 */
package com.yh.sdk.account.recovery;

import com.yh.sdk.account.util.EventTrackUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.yh.sdk.account.callback2.BindCallback;
import com.yh.sdk.account.callback2.ResetCallback;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.dialog.BaseDialog;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.listener.ResultListener;
import com.yh.sdk.account.ui.CodeCountDown;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.util2.PopupHelper;
import com.yh.sdk.account.widget.CountdownButton;
import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.widget2.CaptchaView;

import java.util.List;

public class SecurityVerifyPage extends BaseDialog implements CaptchaView.CaptchaListener {
    private final String areaCode;
    private final String phone;
    /**
     * When true, onCreate shows the phone through maskString(phone, 3, 4) instead of in full; the
     * flag is also forwarded to the next pages.
     */
    private boolean masked;
    /**
     * Read once at construction; it supplies the passport id for both server calls and decides
     * where the hint link leads.
     */
    private final SafetyMeasure safetyMeasure;
    private CaptchaView captchaView;
    private TextView hintView;
    private Button submitButton;
    private ResultListener callback;

    public SecurityVerifyPage(String areaCode, String phone, boolean masked, ResultListener callback) {
        this.areaCode = areaCode;
        this.phone = phone;
        this.masked = masked;
        this.safetyMeasure = ManagerRegistry.getUserManager().getSafetyMeasure();
        this.callback = callback;
    }

    /**
     * Binds one CodeCountDown to the submit button; the countdown starts only after checkAccount
     * succeeds, so a failed request starts no countdown.
     */
    private void initVerifyButton() {
        CodeCountDown countDown = CodeCountDown.obtain(this);

        countDown.setListener(new CountdownButton(submitButton));

        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DialogHelper.showMessage(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                ManagerRegistry.getCoreManager().checkAccount(safetyMeasure.getPassportId(), getDisposables(), new BindCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The base onSuccess runs first, then the countdown starts and the send
                        // event is tracked with the phone.
                        super.onSuccess(data);
                        countDown.start();

                        EventTrackUtils.trackCaptchaSendSuccess(phone);
                    }

                    @Override
                    protected boolean isAfterEnabled() {
                        return false;
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView hintTextView = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        hintTextView.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // submitButton must be assigned before initVerifyButton, which attaches its click listener
        // and countdown display to it.
        submitButton = (Button) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        initVerifyButton();

        TextView codeTipTextView = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // With masked true the number goes through maskString(phone, 3, 4); with false the full
        // number is shown after the area code and a space.
        String phoneStr = masked ? (AccountUtils.maskString(phone, 3, 4)) : phone;
        codeTipTextView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}) + areaCode + " " + phoneStr);

        captchaView = (CaptchaView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        captchaView.setCaptchaListener(this);

        hintView = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Only one fallback is wired: a non-empty question list wins over an email, and each
        // branch returns early so the default listener below is not installed as well.
        List<String> securityQuestion = safetyMeasure.getSecurityQuestion();
        if (securityQuestion != null && !securityQuestion.isEmpty()) {
            hintView.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            hintView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    DialogHelper.showDialog(new SecurityQuestionPage(areaCode, phone, masked, callback));
                }
            });
            return;
        } else if (!TextUtils.isEmpty(safetyMeasure.getEmail())) {
            hintView.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            hintView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    DialogHelper.showDialog(new EmailVerifyPage(areaCode, phone, masked, callback));
                }
            });
            return;
        }

        // Reached only when the question list is null or empty and the email is null or empty; the
        // hint text is left as the layout defines it.
        hintView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DialogHelper.showDialog(new OfficialInfoActivity());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on each start, so the popup event is tracked again every time the dialog starts.
        EventTrackUtils.trackRetrieveCaptchaVerificationPopup();
    }

    @Override
    protected String getLayoutName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Called by CaptchaView when input is complete; the keyboard is hidden first, then the code
     * must be non-empty and match the configured captcha regex before anything is sent.
     */
    @Override
    public void onCompleted(String captcha) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        if (TextUtils.isEmpty(captcha)) {
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            return;
        }

        // String.matches requires the whole code to match the pattern, not just a part of it.
        String regex = ManagerRegistry.getConfigManager().getAppInfo().getRegex().getCaptchaRegex();
        if (!captcha.matches(regex)) {
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            return;
        }

        // Input is cleared only after validation passes, so a rejected code stays visible for
        // correction.
        captchaView.clearInput();
        DialogHelper.showMessage(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        ManagerRegistry.getCoreManager().bindPhone(safetyMeasure.getPassportId(), captcha, getDisposables(), new ResetCallback() {
            @Override
            public void onSuccess(String captcha) {
                super.onSuccess(captcha);

                DialogHelper.showDialog(new ResetPasswordPage(areaCode, phone, captcha, safetyMeasure, 1, masked, callback));
            }

            @Override
            protected boolean isAfterEnabled() {
                return false;
            }
        });
    }
}
