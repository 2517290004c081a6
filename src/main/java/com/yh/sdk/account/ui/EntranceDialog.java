/*
 * Entry login screen: the user enters or reuses a phone number, picks a country code and must
 * accept the user agreement and privacy policy before going on. Three paths branch from here: an
 * SMS captcha request leading to the captcha verification dialog, password login, and other login
 * methods. Each path goes through PrivacyController.showAlertCompat with the current agreement
 * state, and the action it passes first ticks the agreement box through
 * checkedUserAgreementWithTag. A cached phone is shown masked, while the real number stays in
 * mPhone until the user edits the field.
 */
package com.yh.sdk.account.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.sdk.account.R;
import com.yh.sdk.account.base.BaseDialog;
import com.yh.sdk.account.callback.common.RequestLoginCaptchaCallback;
import com.yh.sdk.account.controller.PrivacyController;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.entity.Regex;
import com.yh.sdk.account.listener.LimitClickListener;
import com.yh.sdk.account.listener.PhoneAreaPickerListener;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;
import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.core.core.YHSDK;
import com.yh.sdk.core.spi.IWebViewService;

import java.util.List;
import java.util.Map;

public class EntranceDialog extends BaseDialog {
    private TextView mAreaCodeTv;
    private LinearLayout mLoginWithPasswordLl;
    private LinearLayout mOtherLoginLl;
    private CheckBox mUserAgreementCb;
    /**
     * Starts false for each new dialog; the checkbox's change listener keeps it in step with the
     * box.
     */
    private boolean mIsAgreeUserAgreement = false;
    /**
     * Set to true by any edit of the phone field, and passed to the password login dialog so it
     * can tell a reused cached number from typed text.
     */
    private boolean mIsPhoneModified = false;

    String mAreaCode;
    String mPhone;
    EditText mPhoneEt;

    /**
     * Takes the previously used area code and phone. Either may be empty: an empty area code falls
     * back to the language's code, and an empty phone leaves the field blank.
     */
    public EntranceDialog(String areaCode, String phone) {
        this.mAreaCode = areaCode;
        this.mPhone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAreaCodeTv = findViewById(R.id.tv_country_code);
        Button btnNext = findViewById(R.id.btn_next);
        mPhoneEt = findViewById(R.id.et_phone);
        mPhoneEt.setHint(Utils.getLangTextByKey("yh_hint_input_phone"));
        if (!TextUtils.isEmpty(mPhone)) {
            //上次缓存phone脱敏处理
            String desensitizePhone = Utils.desensitizePhone(mPhone, 3, 4);
            mPhoneEt.setText(desensitizePhone);
        }
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //表示缓存的手机号已被修改
                mIsPhoneModified = true;
                // Any edit, even deleting one character of the masked text, replaces mPhone with
                // the field's content, so from then on validation works on what is visible.
                mPhone = s.toString();
            }
        });

        if(TextUtils.isEmpty(mAreaCode)){
            //获取当前语言的手机区号
            mAreaCode = Utils.getPhoneAreaCodeByLang();
        }
        mAreaCodeTv.setText("+" + mAreaCode);
        // The picker writes the chosen code into mAreaCode, which the captcha request and the
        // password login path read later.
        setOnClickListener("ll_country_code", new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                showPhoneAreaPicker();
            }
        });
        btnNext.setText(Utils.getLangTextByKey("yh_login_next_btn_desc"));
        btnNext.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                requestCaptcha();
            }
        });
        //密码登录
        mLoginWithPasswordLl = findViewById("ll_login_with_password");
        mLoginWithPasswordLl.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                PrivacyController.showAlertCompat(mIsAgreeUserAgreement, PrivacyController.Type.PASSWORD_LOGIN, v12 -> {
                    checkedUserAgreementWithTag();
                    String accountNickName = mPhoneEt.getText().toString();
                    // mPhone carries the real number, while accountNickName is the field's text,
                    // which is still masked if the cached number was not edited.
                    ViewController.showDialog(new PasswordLoginDialog(mAreaCode, mPhone, accountNickName, mIsPhoneModified));
                });
            }
        });
        //其他登录方式
        mOtherLoginLl = findViewById("ll_other_login");
        mOtherLoginLl.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                PrivacyController.showAlertCompat(mIsAgreeUserAgreement, PrivacyController.Type.OTHER_LOGIN, v12 -> {
                    checkedUserAgreementWithTag();
                    ViewController.showDialog(new OtherLoginDialog());
                });
            }
        });

        TextView tvLoginWithPassword = findViewById("tv_login_with_password");
        tvLoginWithPassword.setText(Utils.getLangTextByKey("yh_details_logintype1"));
        TextView tvOtherLogin = findViewById("tv_other_login");
        tvOtherLogin.setText(Utils.getLangTextByKey("yh_one_key_config_other_login_btn"));

        showCheckBox();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTrackUtils.trackEntranceLoginInterfacePopup();
    }

    /**
     * 显示条款的checkbox
     */
    private void showCheckBox(){
        mUserAgreementCb = findViewById("cb_user_agreement");
        mUserAgreementCb.setChecked(mIsAgreeUserAgreement);
        mUserAgreementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsAgreeUserAgreement = isChecked;
                if (isChecked) {
                    // A change made through checkedUserAgreementWithTag carries
                    // PrivacyController.TAG and is not tracked; unchecking is never tracked.
                    if (PrivacyController.TAG.equals(buttonView.getTag())) {
                        return;
                    }
                    EventTrackUtils.trackSdkPrivacyPolicyAgree();
                }
            }
        });
        // Enlarges the small checkbox's tap area by 20 on each side through a touch delegate.
        Utils.expandTouchDelegate(mUserAgreementCb, 20, 20, 20, 20);

        final AppInfo appInfo = ManagerUtils.getConfigManager().getAppInfo();

        final String agreeUserAgreementDesc = Utils.getLangTextByKey("yh_agree_user_agreement");
        final String userAgreement1 = Utils.getLangTextByKey("yh_user_agreement1");
        final String userAgreement2 = Utils.getLangTextByKey("yh_user_agreement2");
        // Finds where the two agreement titles sit inside the full sentence; each span then covers
        // exactly the characters of its title from that position.
        final int owPintIndex1 = agreeUserAgreementDesc.indexOf(userAgreement1);
        final int owPintIndex2 = agreeUserAgreementDesc.indexOf(userAgreement2);
        final SpannableString spanStr = new SpannableString(agreeUserAgreementDesc);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //用户协议
                String title = userAgreement1.replaceAll("《", "").replaceAll("》", "");
                WebViewDialog webViewDialog = new WebViewDialog(appInfo.getUrl().getUserAgreementUrl(), title);
                webViewDialog.setTitleBarHide(false);
                //展示协议的标题
                webViewDialog.setTitle(userAgreement1);
                webViewDialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Utils.getColor("yh_color_E35046"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //隐私政策
                String title = userAgreement2.replaceAll("《", "").replaceAll("》", "");
                WebViewDialog webViewDialog = new WebViewDialog(appInfo.getUrl().getPrivacyPolicyUrl(), title);
                webViewDialog.setTitleBarHide(false);
                webViewDialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Utils.getColor("yh_color_E35046"));
                ds.setUnderlineText(false);
            }
        };
        spanStr.setSpan(clickableSpan1, owPintIndex1, owPintIndex1 + userAgreement1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(clickableSpan2, owPintIndex2, owPintIndex2 + userAgreement2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView tvUserAgreement = findViewById("tv_user_agreement");
        tvUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped link from being tinted.
        tvUserAgreement.setHighlightColor(YHSDK.sharedInstance().getActivity().getResources().getColor(android.R.color.transparent));
        tvUserAgreement.setText(spanStr);
        TextView tvRetrieveAccount = findViewById("tv_retrieve_account");
        String retrieveAccountDesc = Utils.getLangTextByKey("yh_details_login_question");
        tvRetrieveAccount.setText(retrieveAccountDesc);

        tvRetrieveAccount.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                //打开找回账号的页面
                IWebViewService webViewService = ServiceManager.get(IWebViewService.class);
                // If no web view service is registered, tapping the retrieve-account text does
                // nothing.
                if(webViewService != null){
                    webViewService.loadUrl(appInfo.getUrl().getFindAccountUrl());
                }
            }
        });
    }

    @Override
    protected String getLayoutName() {
        return "dialog_entrance";
    }

    /**
     * 弹出 国家区号选择器
     */
    private void showPhoneAreaPicker(){
        //获取国家区号列表
        List<Map<String, String>> areaCodeList = ManagerUtils.getConfigManager().getPhoneArea().getList();
        final PhoneAreaPickerDialog phoneAreaPickerDialog = new PhoneAreaPickerDialog();
        phoneAreaPickerDialog.show(areaCodeList, new PhoneAreaPickerListener() {
            @Override
            public void onChoose(Map<String, String> areaCodeMap) {
                // As in BindPhoneDialog, only the map's "code" entry is used, and the listener
                // dismisses the picker itself.
                mAreaCode = areaCodeMap.get("code");
                mAreaCodeTv.setText("+" + mAreaCode);
                phoneAreaPickerDialog.dismiss();
            }
        });
    }


    /**
     * 验证输入的手机号
     */
    private void  requestCaptcha(){
        Regex regex = ManagerUtils.getConfigManager().getAppInfo().getRegex();
        // Validates mPhone rather than the field text, so an untouched cached number is checked in
        // its unmasked form; matches requires the whole string to fit the configured pattern.
        if(TextUtils.isEmpty(mPhone)
                || !mPhone.matches(regex.getPhoneRegex())){
            TipUtils.showTip(Utils.getLangTextByKey("yh_error_code_msg_1101"));
            return;
        }
        //发送验证码
        PrivacyController.showAlertCompat(mIsAgreeUserAgreement, PrivacyController.Type.SMS_LOGIN, v -> {
            checkedUserAgreementWithTag();
            ViewController.showLoading(Utils.getLangTextByKey("yh_sending_phone_code"));
            // The send event is tracked before the request goes out, and the success event follows
            // in onSuccess.
            EventTrackUtils.trackLoginVerificationCodeSend();
            ManagerUtils.getCommonManager().requestLoginCaptcha(mAreaCode, mPhone, getSource(),
                    new RequestLoginCaptchaCallback() {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    String accountNickName = mPhoneEt.getText().toString();
                    // Reads mAreaCode and mPhone when the response arrives, and passes them with
                    // the field's current text to the verification dialog.
                    ViewController.showDialog(new VerifyLoginCaptchaDialog(mAreaCode, mPhone, accountNickName));
                    EventTrackUtils.trackCaptchaSendSuccessWithScene(1, mPhone);
                }

                @Override
                protected boolean shouldHandleCallback() {
                    return false;
                }
            });
        });
    }

    /**
     * 模拟点击同意框
     */
    private void checkedUserAgreementWithTag() {
        // The tag marks the change as programmatic, so the checkbox listener updates
        // mIsAgreeUserAgreement but skips the privacy-agree tracking event. Clearing the tag
        // afterwards lets later user taps be tracked. If the box is already checked,
        // setChecked(true) fires no change at all.
        mUserAgreementCb.setTag(PrivacyController.TAG);
        mUserAgreementCb.setChecked(true);
        mUserAgreementCb.setTag(null);
    }
}
