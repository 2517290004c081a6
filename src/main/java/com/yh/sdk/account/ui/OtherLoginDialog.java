/*
 * A dialog that offers guest login. Tapping the guest row records a tracking event and calls
 * guestLogin, which shows a loading indicator and asks the common manager to log in as a guest,
 * passing this dialog's source. On success the callback hides the loading indicator, may show one
 * tip, opens the welcome view and schedules a delayed dismiss. The popup tracking event fires on
 * every onStart.
 */
package com.yh.sdk.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.sdk.account.base.BaseDialog;
import com.yh.sdk.account.callback.common.LoginCallback;
import com.yh.sdk.account.constant.LoginType;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.account.listener.LimitClickListener;
import com.yh.sdk.account.manager.CommonManager;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;
import com.yh.sdk.core.core.YHSDK;

public class OtherLoginDialog extends BaseDialog {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout loginWithGuest = (LinearLayout) findViewById("ll_guest_login");
        loginWithGuest.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                // The tracking event is recorded before the request starts, so it counts taps, not
                // successful logins.
                EventTrackUtils.trackChooseVisitorLogin();
                guestLogin();
            }
        });

        TextView tvGuestLogin = (TextView) findViewById("tv_guest_login");
        tvGuestLogin.setText(Utils.getLangTextByKey("yh_login_10_btn_desc"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTrackUtils.trackOtherLoginPopup();
    }

    @Override
    protected String getLayoutName() {
        return "dialog_other_login";
    }

    private void guestLogin() {
        CommonManager manager = ManagerUtils.getCommonManager();

        // hideLoading is called only in the success override below; any other outcome is left to
        // LoginCallback's own handling.
        ViewController.showLoading(Utils.getLangTextByKey("yh_logining"));
        LoginCallback callback = new LoginCallback() {
            @Override
            protected void handleUiOnSuccess(UserInfo userInfo) {
                ViewController.hideLoading();
                // The deletion-hesitation check runs first, so a guest account in that state gets
                // only the deletion tip and never the guest-binding tip.
                if (userInfo.isDeleteHesitate()) {
                    TipUtils.showTip(Utils.getLangTextByKey("yh_delete_account_tips_wait"));
                } else if (userInfo.getLoginType() == LoginType.GUEST) {
                    TipUtils.showTip(Utils.getLangTextByKey("yh_tip_guest_unbind_tip"));
                }

                // The welcome view is built on the SDK's current activity, not on this dialog's
                // context.
                new WelcomeView(YHSDK.sharedInstance().getActivity()).show();
                // The dismiss is delayed by 1000 ms, so it happens one second after the welcome
                // view is shown.
                ViewController.delayDismiss(1000L);
            }
        };
        manager.guestLogin(getSource(), callback);
    }
}
