/*
 * Shows a code-entry dialog for a phone number. The send button calls loginByPhone to request a
 * code and starts a countdown on success. A completed, validated code goes to updateUserProfile
 * with a SimpleLoginCallback that tracks whether the check passed, while sourceTag decides whether
 * the number is shown masked. onChanged and onCompleted are the CaptchaView callbacks, and
 * onCreate must set submitButton before initSendButton attaches the click listener.
 */
package com.yh.sdk.account.recovery;

import com.yh.sdk.account.util.EventTrackUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.yh.sdk.account.api.AccountApi;
import com.yh.sdk.account.callback2.RegisterCallback;
import com.yh.sdk.account.callback2.SimpleLoginCallback;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.dialog.BaseDialog;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.ui.CodeCountDown;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.util2.PopupHelper;
import com.yh.sdk.account.widget.CountdownButton;
import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.widget2.CaptchaView;

public class SmsVerifyPage extends BaseDialog implements CaptchaView.CaptchaListener {
    private final String areaCode;
    private final String phone;
    /**
     * Holds the last completed code so the request in onCompleted sends exactly the value that
     * passed validation.
     */
    private String captchaInput;
    private CaptchaView captchaView;
    private Button submitButton;
    /**
     * Checked by substring in onCreate; null or empty means the number is shown in full.
     */
    private String sourceTag;

    public SmsVerifyPage(String areaCode, String phone, String sourceTag) {
        this.phone = phone;
        this.areaCode = areaCode;
        this.sourceTag = sourceTag;
    }

    /**
     * One CodeCountDown drives the button display; it starts only when loginByPhone reports
     * success, so a failed request starts no countdown.
     */
    private void initSendButton() {
        CodeCountDown countDown = CodeCountDown.obtain(this);

        countDown.setListener(new CountdownButton(submitButton));

        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DialogHelper.showMessage(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                ManagerRegistry.getCoreManager().loginByPhone(areaCode, phone, getDisposables(), new RegisterCallback() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        countDown.start();
                        EventTrackUtils.trackCaptchaSendSuccess(phone);
                    }

                    @Override
                    protected boolean isAfterEnabled() {
                        return false;
                    }
                });
            }
        });
    }

    @Override
    protected String getLayoutName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        submitButton = (Button) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        TextView receiverTextView = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        TextView hintTextView = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        hintTextView.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));

        // Must follow the submitButton lookup above, because initSendButton attaches listeners to
        // that field.
        initSendButton();

        captchaView = (CaptchaView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        captchaView.setCaptchaListener(this);

        String phoneStr = phone;
        // Masking happens only when sourceTag is non-empty and contains the marker string;
        // TextUtils.isEmpty also covers null, so contains is never called on a null tag.
        if (!TextUtils.isEmpty(sourceTag)) {
            if (sourceTag.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                phoneStr = (AccountUtils.maskString(phone, 3, 4));
            }
        }
        receiverTextView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}) + areaCode + " " + phoneStr);
    }

    @Override
    public void onChanged(String captcha) {
        // Fires when the length becomes exactly 1, so the input event is tracked again whenever
        // the user clears the input or deletes back to one character.
        if (captcha.length() == 1) {
            EventTrackUtils.trackLoginVerificationCodeInput();
        }
    }

    @Override
    public void onCompleted(String captcha) {
        captchaInput = captcha;
        if (TextUtils.isEmpty(captchaInput)) {
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            return;
        }
        // matches needs the whole code to fit the configured pattern; a code failing either check
        // shows a tip and sends nothing.
        String regex = ManagerRegistry.getConfigManager().getAppInfo().getRegex().getCaptchaRegex();
        if (!captchaInput.matches(regex)) {
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
            return;
        }
        // The keyboard is hidden only after validation passes, so it stays open while the user
        // corrects a rejected code.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        captchaView.clearInput();
        DialogHelper.showMessage(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        AccountApi coreManager = ManagerRegistry.getCoreManager();
        SimpleLoginCallback callback = new SimpleLoginCallback() {
            @Override
            protected void onBeforeSuccess(OffUserInfo data) {
                super.onBeforeSuccess(data);

                EventTrackUtils.trackLoginVerificationCodeCheck(true);
            }

            @Override
            protected void onBeforeFailure(int errorCode, String msg) {
                super.onBeforeFailure(errorCode, msg);

                EventTrackUtils.trackLoginVerificationCodeCheck(false);
            }
        };
        // Sends the validated code with the area code and phone; the disposables tie the request
        // to this dialog.
        coreManager.updateUserProfile(areaCode, phone, captchaInput, getDisposables(), callback);
    }
}
