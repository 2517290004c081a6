/*
 * Collects a new password, checks it against the password regex from the config manager, and sends
 * it with the passport id and the ticket from an earlier verification step to the core manager's
 * registerByPhone. The TextWatcher keeps the password field in step with the input box, so
 * resetPassword reads that field rather than the EditText. On success it hides the current dialog,
 * shows PhoneLoginDialog, reports prefix, account and the masking flag to the listener if one was
 * given, and logs a success event with the request code. A failed format check logs a failure with
 * code -1204 and sends nothing.
 */
package com.yh.sdk.account.recovery;

import com.yh.sdk.account.util.EventTrackUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yh.sdk.account.callback2.UnbindCallback;
import com.yh.sdk.account.dialog.BaseDialog;
import com.yh.sdk.account.listener.ResultListener;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.ui.PasswordToggle;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.util2.PopupHelper;

/**
 * 描述:重置密码页面
 * 包含新密码的输入和重置操作
 */
public class ResetPasswordPage extends BaseDialog {
    // 新密码
    private String password;
    // 密码输入框
    private EditText passwordInput;
    // 账号验证凭证
    private String ticket;
    // 账号
    private String account;
    // 账号类型前缀
    private String prefix;
    // 当前安全措施信息
    private SafetyMeasure safetyMeasure;
    // 结果监听器
    private ResultListener listener;
    // 请求码
    private int requestCode;
    // 是否对账号进行脱敏
    private boolean maskAccount;

    /**
     * 构造方法
     * @param prefix 账号类型前缀
     * @param account 账号
     * @param ticket 验证凭证
     * @param measure 安全措施信息
     * @param requestCode 请求码
     * @param maskAccount 是否对账号进行脱敏
     * @param listener 结果监听器
     */
    public ResetPasswordPage(String prefix, String account, String ticket, SafetyMeasure measure, int requestCode,boolean maskAccount,ResultListener listener) {
        // All state comes from the caller; unlike the other pages here, the safety measure is
        // passed in rather than read from the user manager.
        this.account = account;
        this.prefix = prefix;
        this.ticket = ticket;
        this.safetyMeasure = measure;
        // requestCode is only used as the value logged when the reset succeeds.
        this.requestCode = requestCode;
        this.listener = listener;
        // When true, the displayed account is passed through AccountUtils.maskString(account, 3,
        // 4) in onCreate.
        this.maskAccount = maskAccount;
    }

    // 获取布局名称
    @Override
    protected String getLayoutName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    // 页面初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView titleView = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        TextView accountView = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        TextView descView = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        TextView noteView = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        ImageView passwordToggle = (ImageView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Button registrButton = (Button) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Only the displayed text is masked; the raw account is still what the listener receives
        // on success.
        String coverAccount = maskAccount ? AccountUtils.maskString(account, 3, 4) : account;
        // The shown text is a decoded label, then the prefix, a space and the account; e.g. prefix
        // "+1" and unmasked account "5550100" give the label followed by "+1 5550100".
        accountView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}) + prefix + " " + coverAccount);
        titleView.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        descView.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        registrButton.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        noteView.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        
        passwordInput = (EditText) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        passwordInput.setHint(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                
        // bindToggle is called right after construction to attach the toggle to the input box and
        // the icon.
        PasswordToggle toggle = new PasswordToggle(passwordInput, passwordToggle);
        toggle.bindToggle();

        // Only afterTextChanged does work; password stays null until the user types, which
        // resetPassword treats as empty.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole current text is copied into password on every edit, so the field
                // always matches the input box.
                password = s.toString();
            }
        });

        registrButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // All validation and the request happen in resetPassword.
                resetPassword();
            }
        });
    }

    // 页面启动时的处理
    @Override
    protected void onStart() {
        super.onStart();
        // Logged in onStart, so it fires each time the dialog starts.
        EventTrackUtils.trackChangePasswordPopup();
    }

    // 执行重置密码操作
    private void resetPassword() {
        // The regex is read on every attempt, so a changed config applies to the next tap;
        // String.matches requires the whole password to match, not just a part of it.
        String passwordRegex = ManagerRegistry.getConfigManager().getAppInfo().getRegex().getPwdRegex();
        // TextUtils.isEmpty covers both null (nothing typed yet) and an empty string (cleared
        // input), so matches is never called on null.
        if (TextUtils.isEmpty(password) || !password.matches(passwordRegex)) {
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            // -1204 is the code logged for this local check; the method returns before any request
            // is made.
            EventTrackUtils.trackPasswordChangeFail(-1204);
            return;
        }

        // The message is shown before the request starts.
        DialogHelper.showMessage(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // The new password is sent with the passport id of the given safety measure and the ticket
        // from the earlier step; only success is handled here, the rest is left to UnbindCallback.
        ManagerRegistry.getCoreManager().registerByPhone(safetyMeasure.getPassportId(), ticket, password, getDisposables(), new UnbindCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // The current dialog is hidden before PhoneLoginDialog is shown, then the listener
                // is told which account was reset.
                DialogHelper.hideDialog();
                DialogHelper.showDialogOfType(PhoneLoginDialog.class);
                // The listener is optional; a null one is skipped and only the event is logged.
                if (listener != null) {
                    listener.onResult(prefix, account, maskAccount);
                }
                EventTrackUtils.trackPasswordChangeSuccess(requestCode);
            }

            @Override
            protected boolean isAfterEnabled() {
                // Returning false turns off the isAfterEnabled step of UnbindCallback for this
                // request.
                return false;
            }
        });
    }
}
