/*
 * A dialog that asks for a phone number and country code, requests a captcha for it, and opens
 * CaptchaVerifyDialog to finish binding. The phone format rule comes from the app config's Regex,
 * and the country list comes from the config manager's phone-area data. The result reaches the
 * OffUserInfoCallback: success comes from the verify dialog, and closing without a verified code
 * reports error -999 with "cancel".
 */
package com.yh.sdk.account.recovery;

import com.yh.sdk.account.util.EventTrackUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yh.sdk.account.callback3.OffUserInfoCallback;
import com.yh.sdk.account.callback3.OffUserInfoCallbackAdapter;
import com.yh.sdk.account.dialog.BaseDialog;
import com.yh.sdk.account.entity.CaptchaEntity;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.entity.Regex;
import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.widget.ParamsCallback;
import com.yh.sdk.account.callback2.CaptchaCallback;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.util2.PopupHelper;
import com.yh.sdk.account.dialog2.DialogHelper;

import java.util.List;
import java.util.Map;

public class BindPhoneActivity extends BaseDialog {


    private TextView countryCodeView;
    private EditText phoneInput;
    private String phoneNumber;
    private String countryCode;

    /**
     * Set only when the verify dialog succeeds; onCloseRequested uses it to tell a completed bind
     * from a cancel.
     */
    private boolean codeSent;

    public BindPhoneActivity(OffUserInfoCallback callback) {
        this.callback = callback;
    }

    public BindPhoneActivity() {
        // A no-op adapter stands in when no callback is given, so callback is never null at its
        // call sites.
        this.callback = new OffUserInfoCallbackAdapter();
    }

    private OffUserInfoCallback callback;


    @Override
    protected String getLayoutName() {
        return "dialog_bind_phone";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView desc = (TextView) findView("tv_bind_phone_desc");
        desc.setText(AccountUtils.getLocalizedText("yh_details_bind_phone_desc"));
        phoneInput = (EditText) findView("et_phone");
        phoneInput.setHint(AccountUtils.getLocalizedText("yh_hint_input_phone"));
        countryCodeView = (TextView) findView("tv_country_code");
        Button nextBtn = (Button) findView("btn_next");

        // The starting dial code is taken from AccountUtils.getLangName() and shown with a leading
        // "+".
        countryCode = AccountUtils.getLangName();
        countryCodeView.setText("+" + countryCode);

        bindClickByName("ll_country_code", new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                pickCountryCode();
            }
        });

        nextBtn.setText(AccountUtils.getLocalizedText("yh_login_next_btn_desc"));
        nextBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                requestCode();
            }
        });
    }

    private void requestCode() {
        phoneNumber = phoneInput.getText().toString().trim();
        Regex regex = ManagerRegistry.getConfigManager().getAppInfo().getRegex();
        // The input is trimmed first, so " 5551234 " is checked as "5551234". A blank or
        // non-matching number shows error tip 1101 and sends no request.
        if (TextUtils.isEmpty(phoneNumber) || !phoneNumber.matches(regex.getPhoneRegex())) {
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText("yh_error_code_msg_1101"));
            return;
        }
        DialogHelper.showMessage(AccountUtils.getLocalizedText("yh_sending_phone_code"));
        // The request is tied to this dialog's disposables; the verify dialog opens only on
        // success, and the send event is tracked after it is shown.
        ManagerRegistry.getCoreManager().requestCaptcha(countryCode, phoneNumber, getDisposables(), new CaptchaCallback() {
            @Override
            public void onSuccess(CaptchaEntity entity) {
                super.onSuccess(entity);
                DialogHelper.showDialog(new CaptchaVerifyDialog(entity, countryCode, phoneNumber, new OffUserInfoCallback() {
                    @Override
                    public void onSuccess(OffUserInfo info) {
                        codeSent = true;
                        callback.onSuccess(info);
                    }

                    // Verify errors are ignored, which leaves codeSent false, so closing this
                    // dialog later still reports a cancel.
                    @Override
                    public void onError(int code, String msg) {

                    }
                }));
                EventTrackUtils.trackCaptchaSendSuccess(phoneNumber);
            }
        });
    }

    private void pickCountryCode() {
        // Each entry of the phone-area list is a string map; the picked entry's "code" value
        // becomes the new dial code.
        List<Map<String, String>> list = ManagerRegistry.getConfigManager().getPhoneArea().getList();
        AccountSearchDialog accountSearchDialog = new AccountSearchDialog();
        accountSearchDialog.showAccounts(list, new ParamsCallback() {
            @Override
            public void onParams(Map<String, String> params) {
                countryCode = params.get("code");
                countryCodeView.setText("+" + countryCode);
                accountSearchDialog.dismiss();
            }
        });
    }

    @Override
    protected void onCloseRequested() {
        super.onCloseRequested();
        // Closing before a successful verification sends error -999 with the message "cancel" to
        // the callback.
        if (!codeSent) {
            callback.onError(-999, "cancel");
        }
    }
}
