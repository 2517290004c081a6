/*
 * Collects a phone number with a country code for binding to the account, and requests a bind
 * captcha for it. The area code starts from the current language and can be replaced through the
 * area picker. The next button validates the trimmed number against the configured phone pattern,
 * shows a loading state and sends the request. On success it opens the captcha verification dialog
 * and hands over the captcha data, area code, phone and bind callback, so that callback travels
 * through both dialogs.
 */
package com.yh.sdk.account.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yh.sdk.account.base.BaseDialog;
import com.yh.sdk.account.callback.common.RequestBindCaptchaCallback;
import com.yh.sdk.account.callback.external.DefaultInvokeBindCallback;
import com.yh.sdk.account.callback.external.InvokeBindCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.CaptchaEntity;
import com.yh.sdk.account.entity.Regex;
import com.yh.sdk.account.listener.LimitClickListener;
import com.yh.sdk.account.listener.PhoneAreaPickerListener;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * 绑定手机号的弹窗
 *
 */
public class BindPhoneDialog extends BaseDialog {
    private TextView mAreaCodeTv;
    private EditText mPhoneEt;
    /**
     * Holds the area code without the leading plus, and the label adds one: a code of 86 is shown
     * as +86.
     */
    private String mAreCode;
    private String mPhone;
    /**
     * This callback is handed on to the verification dialog; the no-argument constructor fills it
     * with DefaultInvokeBindCallback, so that path does not leave it unset.
     */
    private InvokeBindCallback mInvokeBindCallback;

    public BindPhoneDialog() {
        mInvokeBindCallback = new DefaultInvokeBindCallback();
    }

    public BindPhoneDialog(InvokeBindCallback invokeBindCallback) {
        mInvokeBindCallback = invokeBindCallback;
    }

    @Override
    protected String getLayoutName() {
        return "dialog_bind_phone";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvDesc = findViewById("tv_bind_phone_desc");
        tvDesc.setText(Utils.getLangTextByKey("yh_details_bind_phone_desc"));
        mPhoneEt = findViewById("et_phone");
        mPhoneEt.setHint(Utils.getLangTextByKey("yh_hint_input_phone"));
        //国家区号
        mAreaCodeTv = findViewById("tv_country_code");
        Button btnNext = findViewById("btn_next");
        //获取当前语言的手机区号
        mAreCode = Utils.getPhoneAreaCodeByLang();
        mAreaCodeTv.setText("+" + mAreCode);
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
                sendBindCaptcha();
            }
        });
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
                // Only the map's "code" entry is used. The picker is dismissed here, by this
                // listener, after the label has been updated.
                mAreCode = areaCodeMap.get("code");
                mAreaCodeTv.setText("+" + mAreCode);
                phoneAreaPickerDialog.dismiss();
            }
        });

    }

    /**
     * 发送验证码
     */
    private void sendBindCaptcha(){
        mPhone = mPhoneEt.getText().toString().trim();
        Regex regex = ManagerUtils.getConfigManager().getAppInfo().getRegex();
        // An empty field fails before the regex is consulted; otherwise String.matches requires
        // the whole trimmed input to fit the configured pattern, not just part of it.
        if(TextUtils.isEmpty(mPhone) || !mPhone.matches(regex.getPhoneRegex())){
            TipUtils.showTip(Utils.getLangTextByKey("yh_error_code_msg_1101"));
            return;
        }
        //loading 提示
        ViewController.showLoading(Utils.getLangTextByKey("yh_sending_phone_code"));
        ManagerUtils.getCommonManager().requestBindCaptcha(mAreCode, mPhone, getSource(), new RequestBindCaptchaCallback(){

            @Override
            public void onSuccess(CaptchaEntity data) {
                super.onSuccess(data);
                // mAreCode and mPhone are read when the response arrives, so an area code chosen
                // in the picker while the request was pending is the one passed on.
                ViewController.showDialog(new VerifyBindCaptchaDialog(data, mAreCode, mPhone, mInvokeBindCallback));
                EventTrackUtils.trackCaptchaSendSuccess(mPhone);
            }
        });
    }
}
