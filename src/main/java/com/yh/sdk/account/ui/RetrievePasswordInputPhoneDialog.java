/*
 * First step of password retrieval, where the user picks an area code and enters a phone number.
 * The field is prefilled from mPhone, shown masked when the previous field text contained "*", or
 * cleared when that masked text had been edited. Edits update mPhone and set mIsPhoneModified. The
 * next button checks mPhone against the configured phone regex and asks getSafetyMeasure for the
 * account's options. RetrievePasswordCheckDialog opens only when the account has a password;
 * otherwise a tip is shown and the dialog stays open.
 */
package com.yh.sdk.account.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yh.sdk.account.base.BaseDialog;
import com.yh.sdk.account.callback.RetrievePasswordFinishCallback;
import com.yh.sdk.account.callback.common.RequestSafetyMeasureCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.Regex;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.listener.LimitClickListener;
import com.yh.sdk.account.listener.PhoneAreaPickerListener;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * 找回密码弹窗：输入手机号界面
 */

public class RetrievePasswordInputPhoneDialog extends BaseDialog {

    private EditText mPhoneEt;
    private String mPhone;
    /**
     * Only used to check whether the caller's field was showing a masked value, by looking for
     * "*".
     */
    private String mLastEtPhone;
    private RetrievePasswordFinishCallback mRetrievePasswordFinishCallback;
    private String mAreaCode;
    /**
     * Starts with the caller's value and becomes true on any edit; it is later passed to
     * RetrievePasswordCheckDialog.
     */
    private boolean mIsPhoneModified;

    public RetrievePasswordInputPhoneDialog(String areaCode, String phone, String lastEtPhone, boolean isPhoneModified, RetrievePasswordFinishCallback callback) {
        this.mAreaCode = areaCode;
        this.mPhone = phone;
        this.mLastEtPhone = lastEtPhone;
        this.mIsPhoneModified = isPhoneModified;
        this.mRetrievePasswordFinishCallback = callback;
    }

    @Override
    protected String getLayoutName() {
        return "dialog_retrieve_password_input_phone";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tipTv = findViewById("tv_tip");
        tipTv.setText(Utils.getLangTextByKey("yh_find_phone_password_desc"));

        final TextView areaCodeTv = findViewById("tv_country_code");
        setOnClickListener("ll_country_code", new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                showPhoneAreaPicker(areaCodeTv);
            }
        });

        if (TextUtils.isEmpty(mAreaCode)) {
            // An empty or null area code falls back to one chosen from the current language.
            mAreaCode = Utils.getPhoneAreaCodeByLang();
        }
        areaCodeTv.setText("+" + mAreaCode);

        mPhoneEt = findViewById("et_phone");
        // For example, if the previous text was "13****78" and was not edited, the field shows the
        // masked form while mPhone keeps the real number that is sent; if it was edited, both are
        // cleared.
        if (!TextUtils.isEmpty(mLastEtPhone) && mLastEtPhone.contains("*")) {
            if (mIsPhoneModified) {
                mPhone = ""; // 当检测到用户修改输入框手机号后，清空mPhone的内容。同时清空输入框内容待用户输入。
                mPhoneEt.setText("");
            } else {
                mPhoneEt.setText(Utils.desensitizePhone(mPhone, 3, 4));
            }
        } else {
            // Without a "*" in the previous text, the raw phone is shown as is, including null or
            // empty.
            mPhoneEt.setText(mPhone);
        }
        mPhoneEt.setHint(Utils.getLangTextByKey("yh_find_phone_password_input_account"));
        // The watcher is added after the prefill above, so setting the initial text does not mark
        // the phone as modified.
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mIsPhoneModified = true;
                // From the first edit on, the field text replaces any real number held behind a
                // masked display.
                mPhone = s.toString();
            }
        });

        Button nextBtn = findViewById("btn_confirm");
        nextBtn.setText(Utils.getLangTextByKey("yh_login_next_btn_desc"));
        nextBtn.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                sendRetrievePasswordCaptcha();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTrackUtils.trackRetrievePasswordInputPopup();
    }

    private void sendRetrievePasswordCaptcha() {
        Regex regex = ManagerUtils.getConfigManager().getAppInfo().getRegex();
        String phoneRegex = regex.getPhoneRegex();
        // A masked value such as one containing "*" only reaches this check after an edit, and
        // then usually fails the regex.
        if (TextUtils.isEmpty(mPhone) || !mPhone.matches(phoneRegex)) {
            //手机格式错误
            TipUtils.showTip(Utils.getLangTextByKey("yh_error_code_msg_1101"));
            return;
        }

        ViewController.showLoading();
        ManagerUtils.getCommonManager().getSafetyMeasure(mAreaCode, mPhone, getSource(), new RequestSafetyMeasureCallback() {
            @Override
            protected boolean shouldHandleCallback() {
                return false;
            }

            @Override
            public void onSuccess(SafetyMeasure safetyMeasure) {
                super.onSuccess(safetyMeasure);
                // When no password is set, retrieval stops at a tip and the user stays on this
                // screen.
                if (!safetyMeasure.isPwd()) {
                    TipUtils.showTip(Utils.getLangTextByKey("yh_not_exist_password_desc"));
                } else {
                    // The area code and phone checked here are the values carried through every
                    // later dialog to the finish callback.
                    ViewController.showDialog(new RetrievePasswordCheckDialog(mAreaCode, mPhone, mIsPhoneModified, mRetrievePasswordFinishCallback));
                }
            }
        });
    }

    private void showPhoneAreaPicker(final TextView areaCodeTV) {
        List<Map<String, String>> phoneAreaList = ManagerUtils.getConfigManager().getPhoneArea().getList();
        final PhoneAreaPickerDialog pad = new PhoneAreaPickerDialog();
        pad.show(phoneAreaList, new PhoneAreaPickerListener() {
            @Override
            public void onChoose(Map<String, String> phoneArea) {
                // The area code is read from the "code" key of the chosen map; the label and
                // mAreaCode are updated together before the picker closes.
                mAreaCode = phoneArea.get("code");
                areaCodeTV.setText("+" + mAreaCode);
                pad.dismiss();
            }
        });
    }
}
