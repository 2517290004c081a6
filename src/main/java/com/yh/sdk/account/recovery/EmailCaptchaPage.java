/*
 * Shows a dialog where the user asks for a code to be sent to the email in the current
 * SafetyMeasure, then types it in and is taken on to ResetPasswordPage. The SafetyMeasure is read
 * once in the constructor, so the email shown and the passport id in both requests come from that
 * one snapshot. The send button and the captcha view drive two separate requests. A successful
 * send starts the resend countdown. A completed captcha that is non-empty and matches the
 * configured regex is sent through sendCaptchaCode, and a fallback link opens
 * OfficialInfoActivity.
 */
package com.yh.sdk.account.recovery;

import com.yh.sdk.account.util.EventTrackUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.yh.sdk.account.callback2.LoginCallback;
import com.yh.sdk.account.callback2.VerifyCallback;
import com.yh.sdk.account.dialog.BaseDialog;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.listener.ResultListener;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.widget.ResendButton;
import com.yh.sdk.account.ui.CodeCountDown;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.util2.PopupHelper;
import com.yh.sdk.account.widget2.CaptchaView;

public class EmailCaptchaPage extends BaseDialog implements CaptchaView.CaptchaListener {
    /**
     * These two values are never put into a request here; they are only handed on, unchanged, to
     * ResetPasswordPage after verification.
     */
    private String account, passportId;
    private SafetyMeasure safetyMeasure;
    private boolean fromSettings;
    private ResultListener callback;
    private Button sendButton;
    private TextView fallbackLink;
    private TextView emailView;
    private CaptchaView captchaView;

    public EmailCaptchaPage(String passportId, String account, boolean fromSettings, ResultListener callback) {
        this.account = account;
        this.passportId = passportId;
        // Read only once, so later changes in the user manager are not seen by this dialog; both
        // requests use this snapshot's passport id, not the passportId argument.
        this.safetyMeasure = ManagerRegistry.getUserManager().getSafetyMeasure();
        this.fromSettings = fromSettings;
        this.callback = callback;
    }

    @Override
    protected String getLayoutName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置邮箱地址
        emailView = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        emailView.setText(safetyMeasure.getEmail());

        final TextView warningView = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        warningView.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));

        // 发送验证码按钮，发送成功后开始倒计时
        sendButton = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The ResendButton listener lets the countdown drive the send button, but the countdown
        // starts only in the success callback below, so a failed send leaves it unstarted.
        final CodeCountDown countDown = CodeCountDown.obtain(this);
        countDown.setListener(new ResendButton(sendButton));
        sendButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DialogHelper.showMessage(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{},
                        new byte[]{})));
                // The request uses the snapshot's passport id and the dialog's disposables from
                // getDisposables().
                ManagerRegistry.getCoreManager().queryAccount(safetyMeasure.getPassportId(), getDisposables(), new LoginCallback() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        // Runs only after the base callback's onSuccess, so the countdown and the
                        // mail-sent event happen only on a successful reply.
                        countDown.start();
                        EventTrackUtils.trackMailSendSuccess();
                    }

                    @Override
                    protected boolean isAfterEnabled() {
                        return false;
                    }
                });
            }
        });

        // 跳转到官方信息页
        fallbackLink = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        fallbackLink.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        fallbackLink.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DialogHelper.showDialog(new OfficialInfoActivity());
            }
        });

        // 验证码输入框
        captchaView = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Registers this dialog so the captcha view reports finished input through onCompleted.
        captchaView.setCaptchaListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTrackUtils.trackEmailVerificationPopup();
    }

    /**
     * Both checks return early with a tip and send nothing. String.matches must fit the whole
     * input, so with a digits-only pattern an input such as "12 34" fails on its space.
     */
    @Override
    public void onCompleted(String captcha) {
        if (TextUtils.isEmpty(captcha)) {
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{},
                    new byte[]{})));
            return;
        }

        if (!captcha.matches(ManagerRegistry.getConfigManager().getAppInfo()
                .getRegex().getCaptchaRegex())) {
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{},
                    new byte[]{})));
            return;
        }

        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. The keyboard is hidden and the field
        // cleared before the request, so if verification fails the user starts again from an empty
        // field.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
        captchaView.clearInput();

        DialogHelper.showMessage(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{},
                new byte[]{})));
        // The typed captcha is sent with the snapshot's passport id; the string returned on
        // success is passed to ResetPasswordPage as its third argument.
        ManagerRegistry.getCoreManager().sendCaptchaCode(safetyMeasure.getPassportId(), captcha, getDisposables(), new VerifyCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // Passes 3 as the fifth argument, where SecurityQuestionPage passes 2 for the same
                // position.
                DialogHelper.showDialog(new ResetPasswordPage(passportId, account, data, safetyMeasure, 3, fromSettings, callback));
            }

            @Override
            protected boolean isAfterEnabled() {
                return false;
            }
        });
    }
}
