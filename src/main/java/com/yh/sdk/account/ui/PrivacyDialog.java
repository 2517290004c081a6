/*
 * A consent dialog for the user agreement and privacy policy. It hides its back and close controls
 * and shows refuse and agree buttons. The two links open the agreement URLs from the app config in
 * a WebViewDialog with its title bar shown. Agree and refuse are forwarded to the callback when
 * one was given, and only agree is tracked. The popup event is tracked on each start.
 */
package com.yh.sdk.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yh.sdk.account.base.BaseDialog;
import com.yh.sdk.account.callback.PrivacyCallback;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.listener.LimitClickListener;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.Utils;

public class PrivacyDialog extends BaseDialog {

    /**
     * May be null; each button checks it before forwarding.
     */
    private final PrivacyCallback mPrivacyCallback;

    public PrivacyDialog(PrivacyCallback callback) {
        mPrivacyCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With back and close hidden, the agree and refuse buttons are the only dismiss-style
        // controls shown.
        shouldShowBack(false);
        shouldShowClose(false);

        TextView userProtocol = (TextView) findViewById("tv_user_agreement");
        TextView privacyProtocol = (TextView) findViewById("tv_privacy_policy");
        TextView title = (TextView) findViewById("tv_title");
        TextView desc = (TextView) findViewById("tv_content");
        TextView tip = (TextView) findViewById("tv_tip");
        Button reject = (Button) findViewById("btn_refuse");
        Button agree = (Button) findViewById("btn_agree");

        AppInfo appInfo = ManagerUtils.getConfigManager().getAppInfo();
        // Both URLs are read once when the dialog is created, and the link taps use these captured
        // values.
        String userProtocolUrl = appInfo.getUrl().getUserAgreementUrl();
        String privacyProtocolUrl = appInfo.getUrl().getPrivacyPolicyUrl();

        userProtocol.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                // Each tap creates a new WebViewDialog, so repeated taps open separate instances.
                WebViewDialog dialog = new WebViewDialog(userProtocolUrl);
                dialog.setTitleBarHide(false);
                dialog.show();
            }
        });

        privacyProtocol.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                WebViewDialog dialog = new WebViewDialog(privacyProtocolUrl);
                dialog.setTitleBarHide(false);
                dialog.show();
            }
        });

        agree.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                // The dialog does not dismiss itself here; what happens next is up to the
                // callback. The agree event is tracked even when no callback was given.
                if (mPrivacyCallback != null) mPrivacyCallback.onAgree();
                EventTrackUtils.trackSdkPrivacyPolicyAgree();
            }
        });

        reject.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                // Refusal is forwarded but not tracked, unlike agreement.
                if (mPrivacyCallback != null) mPrivacyCallback.onRefuse();
            }
        });

        title.setText(Utils.getLangTextByKey("yh_user_agreement"));
        desc.setText(Utils.getLangTextByKey("yh_user_agreement_content"));
        tip.setText(Utils.getLangTextByKey("yh_user_agreement_tip"));
        userProtocol.setText(Utils.getLangTextByKey("yh_user_agreement1"));
        privacyProtocol.setText(Utils.getLangTextByKey("yh_user_agreement2"));
        reject.setText(Utils.getLangTextByKey("yh_user_agreement_reject"));
        agree.setText(Utils.getLangTextByKey("yh_user_agreement_agree"));
    }

    @Override
    protected String getLayoutName() {
        return "dialog_privacy";
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTrackUtils.trackSdkPrivacyPolicyPopup();
    }
}
