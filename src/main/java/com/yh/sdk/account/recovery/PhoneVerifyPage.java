/*
 * Collects an area value and a phone number, checks the number against the configured phone regex,
 * and asks the core manager for the account's safety measures. VerifyChoicePage opens only when
 * the reply's isPwd is true. The passportId field holds the area value: it falls back to
 * AccountUtils.getLangName() when empty, the area picker replaces it, and it is sent with the
 * number. The phone field and the phoneEdited flag are shared by the text watcher and requestCode,
 * so the number sent is the constructor value until the user edits the field.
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
import android.widget.TextView;

import com.yh.sdk.account.callback2.SafetyMeasureCallback;
import com.yh.sdk.account.dialog.BaseDialog;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.listener.ResultListener;
import com.yh.sdk.account.entity.Regex;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.widget.ParamsCallback;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.util2.PopupHelper;

import java.util.List;
import java.util.Map;

public class PhoneVerifyPage extends BaseDialog {
    /**
     * phoneHint only decides whether the field starts empty, masked or showing the plain number;
     * it is never sent.
     */
    private String passportId, phone, phoneHint;
    private EditText phoneInput;
    private boolean phoneEdited;
    private ResultListener callback;

    public PhoneVerifyPage(String passportId, String phone, String phoneHint, boolean phoneEdited, ResultListener callback) {
        this.passportId = passportId;
        this.phone = phone;
        this.phoneHint = phoneHint;
        this.phoneEdited = phoneEdited;
        this.callback = callback;
    }

    /**
     * TextUtils.isEmpty runs first, so a null or empty phone shows the tip before matches is
     * reached; any number that fails the regex also stops here.
     */
    private void requestCode() {
        Regex regex = ManagerRegistry.getConfigManager().getAppInfo().getRegex();
        if (TextUtils.isEmpty(phone) || !phone.matches(regex.getPhoneRegex())) {
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{},
                    new byte[]{})));
            return;
        }

        DialogHelper.showEmptyMessage();
        ManagerRegistry.getCoreManager().fetchSafetyMeasure(passportId, phone, getDisposables(), new SafetyMeasureCallback() {
            @Override
            public void onSuccess(SafetyMeasure data) {
                super.onSuccess(data);
                // When isPwd is false the user stays on this page with a tip; otherwise the
                // current passportId, phone and phoneEdited go on to VerifyChoicePage.
                if (!data.isPwd()) {
                    PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    return;
                }
                DialogHelper.showDialog(new VerifyChoicePage(passportId, phone, phoneEdited, callback));
            }

            @Override
            protected boolean isAfterEnabled() {
                return false;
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

        TextView warningView = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        warningView.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));

        // 点击后弹出列表选择，选中项的值显示在此处
        final TextView areaLabel = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        bindClickByName(StringDecoder.decode(new byte[]{}, new byte[]{}), new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showAreaPicker(areaLabel);
            }
        });
        // An empty area value gets the AccountUtils.getLangName() default before the label is
        // first filled.
        if (TextUtils.isEmpty(passportId)) passportId = AccountUtils.getLangName();
        areaLabel.setText(StringDecoder.decode(new byte[]{}, new byte[]{}) + passportId);

        // 手机号输入框
        phoneInput = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The else pairs with this outer if, because the inner if/else is one whole statement. A
        // hint without the marker therefore shows the plain number, and a hint with it leads to
        // the phoneEdited branch.
        if (!TextUtils.isEmpty(phoneHint) && phoneHint.contains(StringDecoder.decode(new byte[]{}, new byte[]{})))
            if (phoneEdited) { // 已更改过手机号
                // Clearing phone as well as the field means a number entered earlier is not sent
                // unless it is typed again.
                phone = "";
                phoneInput.setText("");
            } else {
                // Only the display is masked; phone keeps the real value because the watcher is
                // added after this call. If the user edits the field, phone becomes the full field
                // text, mask characters included.
                phoneInput.setText(AccountUtils.maskString(phone, 3, 4));
            }
        else {
            phoneInput.setText(phone);
        }
        phoneInput.setHint(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Attached after the initial setText calls, so filling the field in code does not set
        // phoneEdited.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change, even typing back the same text, sets phoneEdited to true, and that
                // flag is passed on to VerifyChoicePage.
                phoneEdited = true;
                phone = s.toString();
            }
        });

        Button nextButton = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        nextButton.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        nextButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                requestCode();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTrackUtils.trackRetrievePasswordInputPopup();
    }

    /**
     * Lists the phone area maps from the config manager. The chosen map's entry replaces
     * passportId and the label text, and the picker closes itself inside the callback.
     */
    private void showAreaPicker(final TextView areaView) {
        List<Map<String, String>> list = ManagerRegistry.getConfigManager().getPhoneArea().getList();
        final AccountSearchDialog dialog = new AccountSearchDialog();
        dialog.showAccounts(list, new ParamsCallback() {
            @Override
            public void onParams(Map<String, String> data) {
                passportId = data.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                areaView.setText(StringDecoder.decode(new byte[]{}, new byte[]{})
                        + passportId);
                dialog.dismiss();
            }
        });
    }
}
