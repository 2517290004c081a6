/*
 * Lets the user pick a way to prove who they are, based on the safety measure read from the user
 * manager when the page is built. The main button asks the core manager to check the account and,
 * on success, opens SecurityVerifyPage. A second link depends on what the user has set up: with
 * security questions it opens SecurityQuestionPage, otherwise with an email it opens
 * EmailVerifyPage, otherwise OfficialInfoActivity. A tip text is picked from the four combinations
 * of questions and email. Each follow-up page gets a flag computed from the text in displayView,
 * so onCreate must fill displayView before any of these handlers run.
 */
package com.yh.sdk.account.recovery;

import com.yh.sdk.account.util.EventTrackUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yh.sdk.account.callback2.BindCallback;
import com.yh.sdk.account.dialog.BaseDialog;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.listener.ResultListener;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;

import java.util.List;

/**
 * 描述:身份验证方式选择页面
 */
public class VerifyChoicePage extends BaseDialog {
    // 账号
    private String account;
    // 用户名
    private String userName;
    // 安全措施信息
    private SafetyMeasure safetyMeasure;
    // 结果监听器
    private ResultListener listener;
    // 是否显示完整账号
    private boolean showFullAccount;

    // 显示账号信息的文本
    private TextView displayView;

    /**
     * 构造方法
     * @param name 用户名
     * @param account 账号
     * @param showFullAccount 是否显示完整账号
     * @param listener 结果监听器
     */
    public VerifyChoicePage(String name, String account, 
        boolean showFullAccount,ResultListener listener) {
        this.account = account;
        this.userName = name;
        // Read once at construction; onCreate and every handler use this object.
        this.safetyMeasure = ManagerRegistry.getUserManager().getSafetyMeasure();
        // true shows the account in full and false masks it with maskString(account, 3, 4), the
        // opposite sense to maskAccount in the other two pages.
        this.showFullAccount = showFullAccount;
        this.listener = listener;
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

        // 获取账号验证提示文本模板
        String string = AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        TextView tipView = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Button verifyButton = (Button) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // 根据showFullAccount决定是否对账号进行脱敏处理
        String coverAccount = showFullAccount ? account : AccountUtils.maskString(account, 3, 4);
        displayView = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The template gets two arguments in order, user name then the possibly masked account;
        // e.g. a template "%s, verify %s" with "Ann" and "5550100" gives "Ann, verify 5550100".
        // This text is read back later by the click handlers.
        displayView.setText(String.format(string, userName, coverAccount));

        // 设置验证按钮的点击事件
        verifyButton.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));

        verifyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                
                // Sending the code is offered to every user; only the second link below depends on
                // the safety measure.
                sendVerifyCode();
            }
        });

        // 设置其他选项的文本和点击事件
        TextView otherOneView = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));

        List<String> question = safetyMeasure.getSecurityQuestion();
        String email = safetyMeasure.getEmail();
        // A question list counts only when it is non-null and non-empty; an email counts only when
        // TextUtils.isEmpty is false, so null and "" are both treated as unset.
        boolean hasQuestion = question != null && !question.isEmpty();
        boolean hasEmail = !TextUtils.isEmpty(email);

        // 根据用户设置的验证方式显示适当的文案
        // 如果有设置安全问题
        if (hasQuestion) {
            // Questions take priority: when both are set, the link opens question verification and
            // the email path is not offered from this page.
            otherOneView.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            otherOneView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // openPhoneVerify leads to SecurityQuestionPage.
                    openPhoneVerify();
                }
            });
            // 如果没有安全问题,但是有设置邮箱
        }else if(hasEmail){
            otherOneView.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            otherOneView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    openEmailVerify();
                }
            });
        }else {
            // 安全问题和邮箱都没有设置
            otherOneView.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            // With neither questions nor email set, the link goes to OfficialInfoActivity through
            // openSecurityQuestion.
            otherOneView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    openSecurityQuestion();
                }
            });
        }
        // The tip is chosen apart from the link above and covers all four combinations; e.g. email
        // only gives the third branch here while the link opens email verification.
        if(hasQuestion && hasEmail){
             // 安全问题和邮箱都设置了
            tipView.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }else if(hasQuestion){
            tipView.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }else if(hasEmail){
            tipView.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }else {
            tipView.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }

    }

    // 页面启动时的处理
    @Override
    protected void onStart() {
        super.onStart();
        // Logged in onStart, so it fires each time the dialog starts.
        EventTrackUtils.trackRetrievePasswordCheckPopup();
    }

    // 请求发送验证码，成功后进入验证页面
    private void sendVerifyCode(){
        DialogHelper.showMessage(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Only success is handled here; other outcomes are left to BindCallback.
        ManagerRegistry.getCoreManager().checkAccount(safetyMeasure.getPassportId(), getDisposables(), new BindCallback() {

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // The flag for the next page comes from the displayed text: true only when that
                // text is non-empty and contains the decoded string.
                String string = displayView.getText().toString();
                boolean isShowPhone = !TextUtils.isEmpty(string) && string.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
                DialogHelper.showDialog(new SecurityVerifyPage(userName, account, isShowPhone, listener));
                // The raw account, not the masked display text, is passed to the success event.
                EventTrackUtils.trackCaptchaSendSuccess(account);
            }

            @Override
            protected boolean isAfterEnabled() {
                // Returning false turns off the isAfterEnabled step of BindCallback for this
                // request.
                return false;
            }
        });

    }
    
    // 安全问题和邮箱都未设置时跳转的页面
    private void openSecurityQuestion(){
        // The same destination as EmailVerifyPage's back link.
        DialogHelper.showDialog(new OfficialInfoActivity());
    }
    
    // 跳转到邮箱验证页面
    private void openEmailVerify(){
        String string = displayView.getText().toString();
        // Same check as in sendVerifyCode; the result becomes EmailVerifyPage's maskAccount
        // argument, which that page only forwards.
        boolean isShowPhoneEmail = !TextUtils.isEmpty(string) && string.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
        DialogHelper.showDialog(new EmailVerifyPage(userName, account, isShowPhoneEmail, listener));
    }
    
    // 跳转到安全问题验证页面
    private void openPhoneVerify(){
        String string = displayView.getText().toString();
        // Same displayed-text check, passed to SecurityQuestionPage as its third argument.
        boolean isShow = !TextUtils.isEmpty(string) && string.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
        DialogHelper.showDialog(new SecurityQuestionPage(userName, account, isShow, listener));
    }
}
