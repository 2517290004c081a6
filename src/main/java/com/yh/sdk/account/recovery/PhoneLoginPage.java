/*
 * Phone-number login page that shows a country code, a phone field prefilled with a masked cached
 * number, SMS-code login, password login, other login methods and a find-account link. Each login
 * action goes through PrivacyController.showAlertCompat with the current agreement state, and the
 * callback given to it ticks the agreement checkbox without tracking before it continues. A text
 * watcher keeps phone and phoneEdited in step with what the user types. sendSmsCode checks phone
 * against the configured regex before calling loginByPhone with a LoginCallback, which opens the
 * verification page on success.
 */
package com.yh.sdk.account.recovery;

import com.yh.sdk.account.util.EventTrackUtils;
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
import com.yh.sdk.account.controller.PrivacyController;
import com.yh.sdk.account.dialog.BaseDialog;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.entity.Regex;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.widget.ParamsCallback;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.util2.PopupHelper;
import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.core.core.YHSDK;
import com.yh.sdk.core.spi.IWebViewService;

import java.util.List;
import java.util.Map;

public class PhoneLoginPage extends BaseDialog {
    private TextView countryCodeView;
    /**
     * Package-private so that LoginCallback can read the field text after a successful send.
     */
    EditText phoneInput;
    /**
     * Set from the constructor, replaced by the country picker, and filled from the language name
     * in onCreate when empty.
     */
    String countryCode;
    /**
     * Holds the raw number given to the constructor until the user edits the field; from then on
     * it is the full field text.
     */
    String phone;
    private CheckBox agreementCheckBox;
    /**
     * Mirrors the checkbox in both directions and is handed to every showAlertCompat call; a new
     * page starts unticked.
     */
    private boolean agreed = false;
    private boolean phoneEdited = false;//设置一标志，表示是否修改了位数(如果没有修改，则缓存的号码是***的，不要设置)
    private LinearLayout otherLoginLayout;
    private LinearLayout passwordLoginLayout;

    public PhoneLoginPage(String countryCode, String phone) {
        this.countryCode = countryCode;
        this.phone = phone;
    }

    /**
     * Each list entry is a map; the value under one key of the chosen entry becomes the new
     * country code, and the label is rebuilt as a fixed prefix plus that code.
     */
    private void showCountryPicker() {
        List<Map<String, String>> items = ManagerRegistry.getConfigManager().getPhoneArea().getList();
        AccountSearchDialog dialog = new AccountSearchDialog();
        dialog.showAccounts(items, new ParamsCallback() {
            @Override
            public void onParams(Map<String, String> params) {
                countryCode = params.get(
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                );

                countryCodeView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}) + countryCode);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        countryCodeView = findViewById(R.id.tv_country_code);
        Button nextBtn = findViewById(R.id.btn_next);
        phoneInput = findViewById(R.id.et_phone);
        phoneInput.setHint(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Only the field shows the masked form. Because the watcher is added after this setText,
        // the prefill neither sets phoneEdited nor overwrites phone, so phone keeps the real
        // number.
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(
                       AccountUtils.maskString(phone, 3, 4)
            );
        }
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, even one character, sets the flag and replaces phone with the whole
                // field text, including whatever remains of the masked prefill.
                phoneEdited = true;
                phone = s.toString();
            }
        });
        // Country code falls back to the language name when none was given.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = AccountUtils.getLangName();
        }
        countryCodeView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}) + countryCode);
        bindClickByName(StringDecoder.decode(new byte[]{}, new byte[]{}), new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showCountryPicker();
            }
        });

        nextBtn.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        nextBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                sendSmsCode();
            }
        });

        passwordLoginLayout = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        passwordLoginLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // After the privacy step, PhoneLoginDialog receives both the raw phone and the
                // visible field text, together with phoneEdited.
                PrivacyController.showAlertCompat(agreed, PrivacyController.Type.PASSWORD_LOGIN, ignored -> {
                    checkAgreement();
                    String phoneText = phoneInput.getText().toString();
                    DialogHelper.showDialog(new PhoneLoginDialog(countryCode, phone, phoneText, phoneEdited));
                });
            }
        });

        otherLoginLayout = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        otherLoginLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // OtherLoginDialog gets no phone data; the only side effect here is ticking the
                // agreement box.
                PrivacyController.showAlertCompat(agreed, PrivacyController.Type.OTHER_LOGIN, ignored -> {
                    checkAgreement();
                    DialogHelper.showDialog(new OtherLoginDialog());
                });
            }
        });

        TextView otherLoginTitle = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        otherLoginTitle.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));

        TextView passwordTitle = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        passwordTitle.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));

        setupAgreement();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, so the popup event is recorded once per display, not once
        // per page object.
        EventTrackUtils.trackEntranceLoginInterfacePopup();
    }

    // The tag marks a programmatic check so the checkbox listener does not report it
    private void checkAgreement() {
        // The listener runs synchronously inside setChecked, so the tag has to be set before the
        // call and cleared after it. If the box is already ticked, setChecked fires no callback at
        // all.
        agreementCheckBox.setTag(PrivacyController.TAG);
        agreementCheckBox.setChecked(true);
        agreementCheckBox.setTag(null);
    }

    private void sendSmsCode() {
        Regex regex = ManagerRegistry.getConfigManager().getAppInfo().getRegex();
        // String.matches must match the whole number. For an untouched prefill, phone still holds
        // the raw cached number, so that number is what gets validated and sent.
        if (TextUtils.isEmpty(phone) || !phone.matches(regex.getPhoneRegex())) {
            PopupHelper.showTipInTopActivity(
                    AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{}))
            );
            return;
        }

        // The waiting message is shown before the request goes out; LoginCallback handles the
        // result.
        PrivacyController.showAlertCompat(agreed, PrivacyController.Type.SMS_LOGIN, ignored -> {
            checkAgreement();
            DialogHelper.showMessage(
                    AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{}))
            );

            EventTrackUtils.trackLoginVerificationCodeSend();
            // The page's disposables container is passed with the request. LoginCallback holds
            // this page so it can read phoneInput on success.
            ManagerRegistry.getCoreManager().loginByPhone(countryCode, phone, PhoneLoginPage.this.getDisposables(), new LoginCallback(PhoneLoginPage.this));
        });
    }

    @Override
    protected String getLayoutName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    private void setupAgreement() {
        agreementCheckBox = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The box starts from agreed, so a new page always opens unticked.
        agreementCheckBox.setChecked(agreed);
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // agreed tracks both ticking and unticking, but only a tick made by the user is
                // reported. Ticks from checkAgreement carry the tag and are skipped, and unticking
                // is never tracked.
                agreed = isChecked;
                if (isChecked) {
                    if (PrivacyController.TAG.equals(buttonView.getTag())) {
                        return;
                    }
                    EventTrackUtils.trackSdkPrivacyPolicyAgree();
                }
            }
        });
        AccountUtils.extendTouchArea(agreementCheckBox, 20, 20, 20, 20);

        AppInfo appInfo = ManagerRegistry.getConfigManager().getAppInfo();

        String tips = AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        final String agreementText = AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        final String privacyText = AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{}));

        final int agreementStart = tips.indexOf(agreementText);
        final int privacyStart = tips.indexOf(privacyText);

        SpannableString spannableString = new SpannableString(tips);

        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // replaceAll takes regular expressions, so each decoded pattern removes every
                // match from the phrase to form the web dialog title.
                String title = agreementText
                        .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "")
                        .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "");

                WebDialog dialog = new WebDialog(appInfo.getUrl().getUserAgreementUrl(), title);
                dialog.setShowHeader(false);
                dialog.setTitle(agreementText);
                dialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Link colour comes from a named resource, and the underline is turned off so the
                // phrase looks like coloured text.
                ds.setColor(AccountUtils.getColorByName(StringDecoder.decode(new byte[]{}, new byte[]{})));
                ds.setUnderlineText(false);
            }
        };

        // This span opens the privacy policy URL with the same title trimming, but unlike the
        // agreement span it does not call setTitle.
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String title = privacyText
                        .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "")
                        .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "");

                WebDialog dialog = new WebDialog(appInfo.getUrl().getPrivacyPolicyUrl(), title);
                dialog.setShowHeader(false);
                dialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(AccountUtils.getColorByName(StringDecoder.decode(new byte[]{}, new byte[]{})));
                ds.setUnderlineText(false);
            }
        };

        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at a span's start would join it and text at
        // its end would not; the string is not edited afterwards.
        spannableString.setSpan(agreementSpan, agreementStart, agreementStart + agreementText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, privacyStart, privacyStart + privacyText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView tipsText = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Without LinkMovementMethod the ClickableSpans would not receive taps. The transparent
        // highlight colour is read from the SDK activity's resources.
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
        tipsText.setHighlightColor(YHSDK.sharedInstance().getActivity().getResources().getColor(android.R.color.transparent));
        tipsText.setText(spannableString);

        TextView accountsBtn = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        accountsBtn.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        accountsBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // When no web view service is registered, the tap does nothing.
                IWebViewService webViewService = ServiceManager.get(IWebViewService.class);
                if (webViewService != null) {
                    webViewService.loadUrl(appInfo.getUrl().getFindAccountUrl());
                }
            }
        });
    }
}
