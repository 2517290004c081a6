/*
 * A password login dialog for a phone number, with an area-code picker and links to other login
 * methods. The fields areaCode, phone, password and phoneModified hold the real values, kept in
 * step by text watchers and callbacks. The input box may show only a masked copy of the number.
 * The login button checks phone and password against regexes from the app config and then calls
 * loginWithToken. The area picker (AccountSearchDialog) and the SMS page (PhoneVerifyPage) write
 * their results back into these fields.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.widget.ParamsCallback;
import com.yh.sdk.account.api.AccountApi;
import com.yh.sdk.account.callback2.SimpleLoginCallback;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.dialog.BaseDialog;
import com.yh.sdk.account.entity.Regex;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.listener.ResultListener;
import com.yh.sdk.account.ui.PasswordToggle;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountLogger;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.util2.PopupHelper;
import com.yh.sdk.common.util.ResUtils;

import java.util.List;
import java.util.Map;

/**
 * 手机直接登录
 */
public class PhoneLoginDialog extends BaseDialog {

    private EditText phoneInput, passwordInput;
    /**
     * phone holds the real number, which can differ from the input's text when the input shows a
     * masked copy; login always sends this field.
     */
    private String areaCode, phone, password, lastAccount;
    /**
     * True once the phone text has been edited; in the prefill step it decides whether a
     * remembered number is cleared or shown masked.
     */
    private boolean phoneModified;

    public PhoneLoginDialog(String code, String phone, String lastAccount, boolean phoneModified) {
        this.areaCode = code;
        this.phone = phone;
        this.lastAccount = lastAccount;
        this.phoneModified = phoneModified;
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTrackUtils.trackPasswordLoginPopup();
    }

    /**
     * Validates the stored fields, not the EditText text, so a masked display does not fail the
     * phone regex. The phone is checked before the password, and the first failure shows a tip and
     * stops without any request.
     */
    private void login() {
        Regex regex = ManagerRegistry.getConfigManager().getAppInfo().getRegex();
        if (TextUtils.isEmpty(phone) || !phone.matches(regex.getPhoneRegex())) {
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            return;
        }
        if (TextUtils.isEmpty(password) || !password.matches(regex.getPwdRegex())) {
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            return;
        }
        // The progress message is shown first, then the login request is registered with this
        // dialog's disposables.
        DialogHelper.showMessage(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        AccountApi manager = ManagerRegistry.getCoreManager();
        SimpleLoginCallback callback = new SimpleLoginCallback();

        manager.loginWithToken(areaCode, phone, password, getDisposables(), callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView areaCodeView = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        LinearLayout layout = (LinearLayout) findViewById(ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{})));
        layout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                showAreaPicker(areaCodeView);
            }
        });

        // With no area code given, the value from AccountUtils.getLangName() is used as the
        // default.
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = AccountUtils.getLangName();
        }
        areaCodeView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}) + areaCode);

        phoneInput = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        phoneInput.setHint(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));

        // If lastAccount contains the marker, an edited number is cleared and an unedited one is
        // shown masked while phone keeps the real value. Otherwise the number is shown as given.
        if (!TextUtils.isEmpty(lastAccount) && lastAccount.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            if (phoneModified) {
                phone = "";
                phoneInput.setText("");
            } else {
                phoneInput.setText(AccountUtils.maskString(phone, 3, 4));
            }
        } else {
            phoneInput.setText(phone);
        }
        // Added after the prefill above, so the initial setText does not mark the phone as
        // modified.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any later edit, including setText from code, replaces phone with the raw input
                // text and sets phoneModified.
                PhoneLoginDialog.this.phoneModified = true;
                PhoneLoginDialog.this.phone = s.toString();
            }
        });

        passwordInput = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        ImageView toggle = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        passwordInput.setHint(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // bindToggle lets the image switch the password between hidden and visible.
        PasswordToggle passwordToggle = new PasswordToggle(passwordInput, toggle);
        passwordToggle.bindToggle();
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the password into the field that login validates.
                PhoneLoginDialog.this.password = s.toString();
                AccountLogger.LOGGER.d(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        });


        Button nextButton = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        nextButton.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        nextButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                PhoneLoginDialog.this.login();
            }
        });

        TextView loginByAccount = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        loginByAccount.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        loginByAccount.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Closes this dialog through DialogHelper instead of starting a login.
                DialogHelper.cancelDialog();
            }
        });

        TextView loginBySms = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        loginBySms.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        loginBySms.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // This local holds the phone input's current text, which may be the masked form,
                // and is passed as PhoneVerifyPage's third argument.
                String areaCode = PhoneLoginDialog.this.phoneInput.getText().toString();
                DialogHelper.showDialog(new PhoneVerifyPage(PhoneLoginDialog.this.areaCode, PhoneLoginDialog.this.phone, areaCode, PhoneLoginDialog.this.phoneModified, new ResultListener() {
                    @Override
                    public void onResult(String code, String account, boolean masked) {
                        // Setting the text fires the phone watcher, which sets phone to the shown
                        // text and marks it modified. The assignments after it must stay in this
                        // order so the real account and phoneModified = false win.
                        if (masked) {
                            phoneInput.setText(AccountUtils.maskString(account, 3, 4));
                        } else {
                            phoneInput.setText(account);
                        }
                        PhoneLoginDialog.this.phone = account;
                        PhoneLoginDialog.this.phoneModified = false;
                        PhoneLoginDialog.this.areaCode = code;
                    }
                }));
            }
        });

    }

    @Override
    protected String getLayoutName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Opens the search picker over the configured area list. When a row is chosen, its value for
     * the decoded key becomes areaCode, the label is refreshed with the same prefix used in
     * onCreate, and the picker closes.
     */
    private void showAreaPicker(final TextView areaView) {
        final List<Map<String, String>> list = ManagerRegistry.getConfigManager().getPhoneArea().getList();
        final AccountSearchDialog dialog = new AccountSearchDialog();
        // A final alias so the anonymous callback can dismiss the picker it belongs to.
        final AccountSearchDialog finalDialog = dialog;
        dialog.showAccounts(list, new ParamsCallback() {
            @Override
            public void onParams(Map<String, String> params) {
                areaCode = params.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                areaView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}) + areaCode);
                finalDialog.dismiss();
            }
        });
    }

}
