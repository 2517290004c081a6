/*
 * Collects a real name and an ID number, checks each against the patterns in the app config, and
 * sends them to the common manager's identify request. The submit button triggers auth(). A failed
 * check shows a tip and tracks a failure code, and the server is not called. On success the
 * AuthenticationCallback passes the returned IdCard to the IdentityCallback, if one was given, and
 * then goes back one view.
 */
package com.yh.sdk.account.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yh.sdk.account.base.BaseDialog;
import com.yh.sdk.account.callback.IdentityCallback;
import com.yh.sdk.account.callback.common.AuthenticationCallback;
import com.yh.sdk.account.callback.external.DefaultInvokeAuthenticationCallback;
import com.yh.sdk.account.callback.external.InvokeAuthenticationCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.IdCard;
import com.yh.sdk.account.entity.Regex;
import com.yh.sdk.account.listener.LimitClickListener;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;

/**
 * 实名认证
 */
public class IdentifyDialog extends BaseDialog {
    @Override
    protected String getLayoutName() {
        return "dialog_auth";
    }

    /**
     * Without an invoke callback from the caller, a DefaultInvokeAuthenticationCallback is
     * attached to every identify request made by this dialog.
     */
    public IdentifyDialog(IdentityCallback callback) {
        super();
        mIdentityCallback = callback;
        mInvokeAuthenticationCallback = new DefaultInvokeAuthenticationCallback();
    }

    /**
     * The invoke callback is stored as given, with no null check, and handed to each
     * AuthenticationCallback built in auth().
     */
    public IdentifyDialog(IdentityCallback callback,InvokeAuthenticationCallback invokeCallback) {
        super();
        mIdentityCallback = callback;
        mInvokeAuthenticationCallback = invokeCallback;
    }


    /**
     * May be null; onSuccess checks it before notifying, so a dialog built without one still goes
     * back on success.
     */
    private IdentityCallback mIdentityCallback;
    private InvokeAuthenticationCallback mInvokeAuthenticationCallback;

    private EditText mRealNameEt;
    private EditText mIdNumEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView authDescTv = (TextView) findViewById("tv_auth_desc");
        mRealNameEt = (EditText) findViewById("et_real_name");
        mIdNumEt = (EditText) findViewById("et_id_card");
        Button submitBtn = (Button) findViewById("btn_submit");

        authDescTv.setText(Utils.getLangTextByKey("yh_details_identity_desc"));
        mRealNameEt.setHint(Utils.getLangTextByKey("yh_details_identity_name_tip"));
        mIdNumEt.setHint(Utils.getLangTextByKey("yh_details_identity_number_tip"));
        submitBtn.setText(Utils.getLangTextByKey("yh_submit_certification"));

        submitBtn.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                auth();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracked on every start, so a dialog that is shown again is counted again.
        EventTrackUtils.trackRealnameAuthPopup();
    }

    private void auth() {
        // Patterns are read from the config on each submit. String.matches needs the whole input
        // to match, so a name with a trailing space fails unless the pattern allows it.
        String realNameStr = mRealNameEt.getText().toString();
        String idNumStr = mIdNumEt.getText().toString();
        Regex regex = ManagerUtils.getConfigManager().getAppInfo().getRegex();
        String realNameRegex = regex.getNameRegex();
        String idNumRegex = regex.getIdNumRegex();

        // The name is checked before the ID number, and each failure returns at once, so only the
        // first problem is shown. An empty field fails even when the pattern would accept an empty
        // string.
        if (TextUtils.isEmpty(realNameStr) || !realNameStr.matches(realNameRegex)) {
            TipUtils.showTip(Utils.getLangTextByKey("yh_real_name_tip_name"));
            EventTrackUtils.trackRealnameAuthFail(-1205);
            return;
        }
        if (TextUtils.isEmpty(idNumStr) || !idNumStr.matches(idNumRegex)) {
            TipUtils.showTip(Utils.getLangTextByKey("yh_real_name_tip_identity"));
            EventTrackUtils.trackRealnameAuthFail(-1206);
            return;
        }

        IdCard idCard = new IdCard();
        idCard.setName(realNameStr);
        idCard.setIdNum(idNumStr);
        // The loading view is shown before the request goes out, so it covers the wait for the
        // response.
        ViewController.showLoading(Utils.getLangTextByKey("yh_real_name_doing"));
        AuthenticationCallback callback = new AuthenticationCallback() {
            @Override
            protected boolean shouldHandleCallback() {
                return true;
            }

            @Override
            public void onSuccess(IdCard response) {
                // Base handling runs first, then the caller is notified, and only then does the
                // view go back.
                super.onSuccess(response);
                if (mIdentityCallback != null) {
                    mIdentityCallback.onIdentitySuccess(response);
                }
                ViewController.back();
            }
        };
        // Must be set before identify() so the invoke callback is in place when the response
        // arrives.
        callback.setInvokeAuthenticationCallback(mInvokeAuthenticationCallback);
        ManagerUtils.getCommonManager().identify(idCard,getSource(),callback);
    }
}
