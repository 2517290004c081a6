/*
 * A dialog that collects a real name and an ID number, checks both against regexes from the app
 * config, and sends them for verification. onCreate binds the inputs, sets the localized texts and
 * wires a debounced submit button to submit. submit rejects bad input with a tip and a tracked
 * failure code. Otherwise it shows a progress message and calls verifyIdCard. On success the
 * callback sets verified, passes the card to listener and cancels the progress dialog. The second
 * listener type is handed to that callback as its data source.
 */
package com.yh.sdk.account.recovery;

import com.yh.sdk.account.util.EventTrackUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yh.sdk.account.listener.IdCardListener;
import com.yh.sdk.account.callback2.RealNameCallback;
import com.yh.sdk.account.callback3.IdCardListenerAdapter;
import com.yh.sdk.account.dialog.BaseDialog;
import com.yh.sdk.account.entity.IdCard;
import com.yh.sdk.account.entity.Regex;
import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.util2.PopupHelper;
import com.yh.sdk.account.util2.AccountUtils;

/*
 * 补充身份证信息窗口
 */
public class RealNameActivity extends BaseDialog {

    // Variables
    private IdCardListener listener;
    private EditText nameInput;
    private EditText idNumInput;
    /**
     * Set only in the success callback, so it stays false after a validation failure or an
     * unsuccessful request.
     */
    private boolean verified;
    /**
     * This shares a simple name with the IdCardListener type of the field above but is a different
     * type. It is passed to the RealNameCallback through setListener.
     */
    private com.yh.sdk.account.callback3.IdCardListener dataSource;

    private void submit() {
        String name = nameInput.getText().toString();
        String idNum = idNumInput.getText().toString();
        Regex regexData = ManagerRegistry.getConfigManager().getAppInfo().getRegex();
        String nameRegex = regexData.getNameRegex();
        String idNumRegex = regexData.getIdNumRegex();

        // Empty input is rejected before matching. String.matches needs the whole string to fit
        // the regex, so a valid name with a trailing space fails.
        if (TextUtils.isEmpty(name) || !name.matches(nameRegex)) {
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.base64Decode(new byte[0], new byte[0])));
            // The name check reports -1205 and the ID check below reports -1206, so the tracked
            // code tells which field failed.
            EventTrackUtils.trackRealnameAuthFail(-1205);
            return;
        }

        if (TextUtils.isEmpty(idNum) || !idNum.matches(idNumRegex)) {
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.base64Decode(new byte[0], new byte[0])));
            EventTrackUtils.trackRealnameAuthFail(-1206);
            return;
        }

        IdCard idCardData = new IdCard();
        idCardData.setName(name);
        idCardData.setIdNum(idNum);
        // The progress message stays up until DialogHelper.cancelDialog runs in onSuccess.
        DialogHelper.showMessage(AccountUtils.getLocalizedText(StringDecoder.base64Decode(new byte[0], new byte[0])));

        // 请求
        RealNameCallback callback = new RealNameCallback() {
            @Override
            public void onSuccess(IdCard data) {
                super.onSuccess(data);
                // 校验成功
                verified = true;
                // The listener may be null if null was passed to a constructor. In that case the
                // result is only recorded in verified.
                if (RealNameActivity.this.listener != null) {
                    RealNameActivity.this.listener.onIdCardResult(data);
                }
                DialogHelper.cancelDialog();
            }

            @Override
            protected boolean isAfterEnabled() {
                return true;
            }
        };
        // The first constructor supplies a new IdCardListenerAdapter, so this is null only if the
        // second constructor was given null.
        callback.setListener(dataSource);
        ManagerRegistry.getCoreManager().verifyIdCard(idCardData, getDisposables(), callback);
    }

    public RealNameActivity(IdCardListener l) {
        listener = l;
        dataSource = new IdCardListenerAdapter();
    }

    public RealNameActivity(IdCardListener l, com.yh.sdk.account.callback3.IdCardListener dataSource) {
        listener = l;
        this.dataSource = dataSource;
    }

    @Override
    protected String getLayoutName() {
        return StringDecoder.base64Decode(new byte[0], new byte[0]);
    }

    public boolean isVerified() {
        return verified;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 获取用到的控件
        TextView titleText = (TextView) findView(StringDecoder.base64Decode(new byte[0], new byte[0]));
        nameInput = (EditText) findView(StringDecoder.base64Decode(new byte[0], new byte[0]));
        idNumInput = (EditText) findView(StringDecoder.base64Decode(new byte[0], new byte[0]));
        Button submitButton = (Button) findView(StringDecoder.base64Decode(new byte[0], new byte[0]));

        // 使用本地化字符串
        titleText.setText(AccountUtils.getLocalizedText(StringDecoder.base64Decode(new byte[0], new byte[0])));
        nameInput.setHint(AccountUtils.getLocalizedText(StringDecoder.base64Decode(new byte[0], new byte[0])));
        idNumInput.setHint(AccountUtils.getLocalizedText(StringDecoder.base64Decode(new byte[0], new byte[0])));
        submitButton.setText(AccountUtils.getLocalizedText(StringDecoder.base64Decode(new byte[0], new byte[0])));

        // The debounce stops a quick double tap from sending two verification requests.
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so showing the dialog again tracks the popup again.
        EventTrackUtils.trackRealnameAuthPopup();
    }

    /** Called with the id card once the verification went through. */
    public interface FinishCallback extends IdCardListener {
        void onFinishCall(IdCard idCard);

        @Override
        default void onIdCardResult(IdCard idCard) {
            onFinishCall(idCard);
        }
    }
}
