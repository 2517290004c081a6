/*
 * A consent dialog that must be answered with one of its two buttons, since the back control is
 * hidden and touching outside does nothing. Two text links open the user agreement and privacy
 * policy URLs from the app config in header-less WebDialogs. The previous and next buttons forward
 * to the supplied PageListener. Each start records a popup tracking event.
 */
package com.yh.sdk.account.recovery;

import com.yh.sdk.account.util.EventTrackUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.dialog.BaseDialog;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.listener.PageListener;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;

/**
 * 用户授权弹窗
 */
public class AgreementDialog extends BaseDialog {

    /**
     * May be null; each button checks it before calling it.
     */
    private final PageListener listener;


    public AgreementDialog(PageListener listener) {
        this.listener = listener;
    }


    @Override
    protected String getLayoutName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Hiding back and ignoring outside touches leave the two buttons as the only way to close
        // the dialog.
        setBackVisible(false);
        setDismissOnTouch(false);

        TextView user = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        TextView student = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));


        TextView description = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        TextView title = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        TextView more = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));

        Button next = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Button pre = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // The URLs are read once when the dialog is created and captured as finals by the link
        // listeners below.
        final AppInfo appInfo = ManagerRegistry.getConfigManager().getAppInfo();
        final String serviceUrl = appInfo.getUrl().getUserAgreementUrl();
        final String privacyUrl = appInfo.getUrl().getPrivacyPolicyUrl();

        // Debounced so that a quick double tap does not open two WebDialogs.
        user.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                WebDialog dialog = new WebDialog(serviceUrl);
                dialog.setShowHeader(false);
                dialog.show();
            }
        });
        student.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                WebDialog dialog = new WebDialog(privacyUrl);
                dialog.setShowHeader(false);
                dialog.show();
            }
        });
        // Calls onPrevious first, then records the privacy-policy agree event; the event is
        // recorded even when no listener was given.
        pre.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (listener != null) {
                    listener.onPrevious();
                }
                EventTrackUtils.trackSdkPrivacyPolicyAgree();
            }
        });
        // Forwards only to onNext and records no tracking event.
        next.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (listener != null) {
                    listener.onNext();
                }
            }
        });

        // 多语言设置文案
        description.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        title.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        more.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        user.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        student.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        next.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        pre.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    /**
     * Runs each time the dialog starts, so the popup event is recorded again if the dialog is
     * shown again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventTrackUtils.trackSdkPrivacyPolicyPopup();
    }
}
