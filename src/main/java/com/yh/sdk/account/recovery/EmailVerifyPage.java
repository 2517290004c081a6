/*
 * Shows the email from the current user's safety measure and, on a debounced tap, asks the core
 * manager to query the account by passport id. Only on success does it open EmailCaptchaPage with
 * the same user name, account, masking flag and listener, and log a mail-send event. The safety
 * measure is read from the user manager once, at construction, and the request is given this
 * dialog's disposables. The back link opens OfficialInfoActivity, and onStart logs a popup event
 * each time the page starts.
 */
package com.yh.sdk.account.recovery;

import com.yh.sdk.account.util.EventTrackUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yh.sdk.account.callback2.LoginCallback;
import com.yh.sdk.account.dialog.BaseDialog;
import com.yh.sdk.account.listener.ResultListener;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;

/**
 * 描述:邮箱验证页面
 */
public class EmailVerifyPage extends BaseDialog {
    // 账号
    private String account;
    // 用户名
    private String userName;
    // 安全措施信息
    private SafetyMeasure safetyMeasure;
    // 结果监听器
    private ResultListener listener;
    // 是否显示敏感信息
    private boolean maskAccount;

    // 发送验证码按钮
    private Button sendEmailButton;
    // 回退按钮
    private TextView backView2;
    // 邮箱文本
    private TextView emailView;

    /**
     * 构造方法
     * @param name 用户名
     * @param account 账号
     * @param maskAccount 是否显示敏感信息
     * @param listener 结果监听器
     */
    public EmailVerifyPage(String name, String account, boolean maskAccount,ResultListener listener) {
        // account, userName and listener are not shown on this page; they are only forwarded to
        // EmailCaptchaPage.
        this.account = account;
        this.userName = name;
        // Read once here, so onCreate and the click handler use this object rather than asking the
        // user manager again.
        this.safetyMeasure = ManagerRegistry.getUserManager().getSafetyMeasure();
        // Not used for display on this page; it is only passed on to EmailCaptchaPage.
        this.maskAccount = maskAccount;
        this.listener = listener;
    }

    @Override
    protected String getLayoutName() {
        // The layout name comes from StringDecoder.decode rather than a literal, and the view
        // names passed to findView below follow the same pattern.
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化标题文本
        TextView descText = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        descText.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));

        // 初始化邮箱文本
        emailView = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The email text is taken straight from the safety measure; no masking is applied to it on
        // this page.
        emailView.setText(safetyMeasure.getEmail());

        // 初始化发送按钮
        sendEmailButton = (Button) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sendEmailButton.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));

        // 发送邮箱验证码
        sendEmailButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The message is shown first, then the account query is sent with the passport id
                // from the stored safety measure and this dialog's disposables.
                DialogHelper.showMessage(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                // Only onSuccess is overridden here; any other outcome is left to LoginCallback.
                ManagerRegistry.getCoreManager().queryAccount(safetyMeasure.getPassportId(), getDisposables(), new LoginCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // super.onSuccess runs first, before the next page is opened and the
                        // success event is logged.
                        super.onSuccess(data);
                        DialogHelper.showDialog(new EmailCaptchaPage(userName, account, maskAccount, listener));
                        EventTrackUtils.trackMailSendSuccess();
                    }

                    @Override
                    protected boolean isAfterEnabled() {
                        // Returning false switches off the LoginCallback step governed by
                        // isAfterEnabled for this request.
                        return false;
                    }
                });
            }
        });

        // 初始化回退按钮
        backView2 = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        backView2.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));

        // 点击回退按钮
        backView2.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The back link does not return to a previous page; it opens OfficialInfoActivity
                // through DialogHelper.
                DialogHelper.showDialog(new OfficialInfoActivity());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged in onStart rather than onCreate, so it fires each time the dialog starts.
        EventTrackUtils.trackSendEmailCheckPopup();
    }
}
