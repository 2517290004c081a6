/*
 * An alternative-login dialog with a single guest-login row. Tapping it records a tracking event,
 * shows a progress message and asks the core account API for the current user, with a
 * SimpleLoginCallback handling the result. Each start of the dialog records a popup event.
 */
package com.yh.sdk.account.recovery;

import com.yh.sdk.account.util.EventTrackUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.api.AccountApi;
import com.yh.sdk.account.callback2.SimpleLoginCallback;
import com.yh.sdk.account.dialog.BaseDialog;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;

/**
 * 其他登录弹窗，游客登录
 */
public class OtherLoginDialog extends BaseDialog {

    @Override
    protected String getLayoutName() {
        return "dialog_other_login";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout guest_login = findView("ll_guest_login");
        // Debounced so repeated taps do not start several guest logins at once.
        guest_login.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                EventTrackUtils.trackChooseVisitorLogin();
                OtherLoginDialog.this.login();
            }
        });

        TextView guest_login_text = findView("tv_guest_login");
        guest_login_text.setText(AccountUtils.getLocalizedText("yh_login_10_btn_desc"));

    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTrackUtils.trackOtherLoginPopup();
    }

    /**
     * The progress message is shown before the request starts; getDisposables() ties the request
     * to this dialog.
     */
    private  void login(){
        AccountApi manager = ManagerRegistry.getCoreManager();
        DialogHelper.showMessage(AccountUtils.getLocalizedText("yh_logining"));
        manager.fetchCurrentUser(getDisposables(), new SimpleLoginCallback());
    }


}
