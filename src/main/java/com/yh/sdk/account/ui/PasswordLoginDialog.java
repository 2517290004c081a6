/*
 * A phone-and-password login dialog. The constructor receives the area code, the phone number, the
 * text the phone field last showed and whether the user had edited it, and onCreate uses these to
 * decide what the phone field displays. Text watchers copy each field into mPhone and mPassword,
 * so loginByPassword reads these fields rather than the views. The area picker and the
 * retrieve-password flow write back into mAreaCode, mPhone and the country-code label. Login
 * checks both values against the app-config regexes before calling loginWithPassword.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.sdk.account.adapter.EditTextStateAdapter;
import com.yh.sdk.account.base.BaseDialog;
import com.yh.sdk.account.callback.RetrievePasswordFinishCallback;
import com.yh.sdk.account.callback.common.LoginCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.entity.Regex;
import com.yh.sdk.account.listener.LimitClickListener;
import com.yh.sdk.account.listener.PhoneAreaPickerListener;
import com.yh.sdk.account.manager.CommonManager;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;
import com.yh.sdk.common.util.ResUtils;

import java.util.List;
import java.util.Map;

/**
 * 密碼登录
 */
public class PasswordLoginDialog extends BaseDialog {

    /**
     * Area code without the plus sign; the label always prepends "+".
     */
    private String mAreaCode;
    /**
     * The number sent to login. It can differ from the visible field text when the field shows a
     * masked number.
     */
    private String mPhone;
    /**
     * Only used to detect whether the previous dialog's field contained a masked number, marked by
     * "*".
     */
    private String mLastEtPhone;
    /**
     * Becomes true on any change to the phone field after setup, including programmatic setText.
     */
    private boolean mIsPhoneModified;

    private EditText mPhoneEt;
    private EditText mPasswordEt;

    // 输入
    private String mPassword;

    public PasswordLoginDialog(String areaCode, String phone, String savedEtPhone, boolean isPhoneModified) {
        mAreaCode = areaCode;
        mPhone = phone;
        mLastEtPhone = savedEtPhone;
        mIsPhoneModified = isPhoneModified;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView countryCodeTv = (TextView) findViewById("tv_country_code");
        LinearLayout countryCodeLayout = (LinearLayout) findViewById(ResUtils.getId("ll_country_code"));
        countryCodeLayout.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                showPhoneAreaPicker(countryCodeTv);
            }
        });
        // An empty or null area code falls back to the one derived from the current language.
        if (TextUtils.isEmpty(mAreaCode)) mAreaCode = Utils.getPhoneAreaCodeByLang();
        countryCodeTv.setText("+" + mAreaCode);

        mPhoneEt = (EditText) findViewById("et_phone");
        mPhoneEt.setHint(Utils.getLangTextByKey("yh_hint_input_account"));
        // If the earlier field text held "*", it showed a masked number. If the user had also
        // edited it, both the field and mPhone are cleared. Otherwise the field shows mPhone
        // masked again, while mPhone keeps the full number.
        if (!TextUtils.isEmpty(mLastEtPhone) && mLastEtPhone.contains("*")) { // 说明输入的脱敏手机
            if (mIsPhoneModified) { // 说明修改
                mPhone = "";
                mPhoneEt.setText(mPhone);
            } else mPhoneEt.setText(Utils.desensitizePhone(mPhone, 3, 4));
        } else mPhoneEt.setText(mPhone);
        // The watcher is added after the initial setText, so restoring the field does not mark it
        // modified. Any later edit replaces mPhone with exactly the visible text.
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mIsPhoneModified = true;
                mPhone = editable.toString();
            }
        });

        mPasswordEt = (EditText) findViewById("et_password");
        ImageView visibleIv = (ImageView) findViewById("iv_indicator");
        mPasswordEt.setHint(Utils.getLangTextByKey("yh_login_phone_password_login_tip"));
        EditTextStateAdapter passwordStateAdapter = new EditTextStateAdapter(mPasswordEt, visibleIv);
        passwordStateAdapter.ready();
        // mPassword stays null until the first edit, and loginByPassword treats null as empty.
        mPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mPassword = editable.toString();
            }
        });

        Button loginBtn = (Button) findViewById("btn_login");
        loginBtn.setText(Utils.getLangTextByKey("yh_login_title"));
        loginBtn.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                loginByPassword();
            }
        });

        TextView captchaLogin = (TextView) findViewById("tv_captcha_login");
        captchaLogin.setText(Utils.getLangTextByKey("yh_login_phone_code_login"));
        captchaLogin.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                // The captcha-login link returns to the previous view through ViewController.back
                // instead of opening a new dialog.
                ViewController.back();
            }
        });

        TextView retrievePwd = (TextView) findViewById("tv_retrieve_password");
        retrievePwd.setText(Utils.getLangTextByKey("yh_login_find_phone_password"));
        retrievePwd.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                // The current field text is passed on so the next dialog can tell whether a masked
                // number was showing.
                final String lastEtPhone = mPhoneEt.getText().toString();
                ViewController.showDialog(new RetrievePasswordInputPhoneDialog(mAreaCode, mPhone, lastEtPhone, mIsPhoneModified, new RetrievePasswordFinishCallback() {
                    @Override
                    public void onRetrievePasswordFinish(String areaCode, String phone, boolean isMask) {
                        // This setText fires the phone watcher, which sets mIsPhoneModified to
                        // true and mPhone to the displayed, possibly masked, text. The assignments
                        // below must come after it to restore the real number and clear the flag.
                        if (isMask) mPhoneEt.setText(Utils.desensitizePhone(phone, 3, 4));
                        else mPhoneEt.setText(phone);

                        mPhone = phone;
                        mIsPhoneModified = false;
                        mAreaCode = areaCode;
                        countryCodeTv.setText("+" + mAreaCode);
                    }
                }));
            }
        });
    }

    @Override
    protected String getLayoutName() {
        return "dialog_password_login";
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTrackUtils.trackPasswordLoginPopup();
    }

    /**
     * 展示国家与手机区号选择器
     */
    private void showPhoneAreaPicker(final TextView countryCodeTv) {
        // Each area item is a map of strings. The picker result is read through its "code" key.
        List<Map<String, String>> areaItems = ManagerUtils.getConfigManager().getPhoneArea().getList();

        final PhoneAreaPickerDialog dialog = new PhoneAreaPickerDialog();
        dialog.show(areaItems, new PhoneAreaPickerListener() {
            @Override
            public void onChoose(Map<String, String> areaItem) {
                // The chosen code replaces mAreaCode, which is used by later logins and retrieve
                // flows, and the picker closes itself here.
                mAreaCode = areaItem.get("code");
                countryCodeTv.setText("+" + mAreaCode);
                dialog.dismiss();
            }
        });
    }

    /**
     * 手機密碼登入
     */
    private void loginByPassword() {
        AppInfo appInfo = ManagerUtils.getConfigManager().getAppInfo();
        Regex regex = appInfo.getRegex();

        // String.matches needs the whole phone string to match the configured regex. A masked
        // value such as one containing "*" fails unless the regex allows it. On failure a tip is
        // shown and no loading indicator appears.
        if (TextUtils.isEmpty(mPhone) || !mPhone.matches(regex.getPhoneRegex())) {
            TipUtils.showTip(Utils.getLangTextByKey("yh_error_code_msg_1101"));
            return;
        }

        // The password goes through the same empty-or-regex check, using the configured password
        // regex.
        if (TextUtils.isEmpty(mPassword) || !mPassword.matches(regex.getPwdRegex())) {
            TipUtils.showTip(Utils.getLangTextByKey("yh_error_code_msg_1305"));
            return;
        }

        // The loading indicator is shown only after both checks pass, and the result is handled by
        // a plain LoginCallback.
        ViewController.showLoading(Utils.getLangTextByKey("yh_logining"));
        CommonManager commonManager = ManagerUtils.getCommonManager();
        LoginCallback callback = new LoginCallback();
        commonManager.loginWithPassword(mAreaCode, mPhone, mPassword, getSource(), callback);
    }

}
