/*
 * Shows the email bound to the account and lets the user ask for a password-reset email. The
 * SafetyMeasure is read from the user cache when the dialog is built, so the cache must already
 * hold it; its passport id and email feed the request and the label. After a successful send it
 * opens RetrievePasswordEmailResendDialog, passing the area code, phone, mask flag and finish
 * callback along unchanged. A second link sends users whose email is no longer in use to
 * AccountCenterDialog.
 */
package com.yh.sdk.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yh.sdk.account.base.BaseDialog;
import com.yh.sdk.account.callback.RetrievePasswordFinishCallback;
import com.yh.sdk.account.callback.common.RequestEmailCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.listener.LimitClickListener;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.Utils;

/**
 * 找回密码弹窗：邮箱提示界面
 */

public class RetrievePasswordEmailDialog extends BaseDialog {

    private String mPhone;
    /**
     * Read once in the constructor, so later changes to the cache are not reflected in an open
     * dialog.
     */
    private SafetyMeasure mSafetyMeasure;
    private RetrievePasswordFinishCallback mRetrievePasswordFinishCallback;
    private TextView mEmailMaskTv;
    private Button mSendEmailBtn;
    private TextView mEmailNoLongerUseTv;
    private String mAreaCode;
    /**
     * Not used for display here; it is only forwarded to the next dialog in the flow.
     */
    private boolean mIsDesensitized;

    public RetrievePasswordEmailDialog(String areaCode, String phone, boolean isDesensitized, RetrievePasswordFinishCallback callback) {
        this.mPhone = phone;
        this.mAreaCode = areaCode;
        mSafetyMeasure = ManagerUtils.getUserCacheManager().getSafeMeasure();
        mIsDesensitized = isDesensitized;
        this.mRetrievePasswordFinishCallback = callback;
    }

    @Override
    protected String getLayoutName() {
        return "dialog_retrieve_password_email";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView descTv = findViewById("tv_desc");
        descTv.setText(Utils.getLangTextByKey("yh_find_bind_email_desc"));

        mEmailMaskTv = findViewById("tv_email_mask");
        // Shows getEmail() exactly as returned, with no formatting in this class.
        mEmailMaskTv.setText(mSafetyMeasure.getEmail());

        mSendEmailBtn = findViewById("btn_send_email");
        mSendEmailBtn.setText(Utils.getLangTextByKey("yh_find_sending_email"));

        mSendEmailBtn.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                // A spinner is shown before the request; this success handler does not call
                // hideLoading itself.
                ViewController.showLoading(Utils.getLangTextByKey("yh_sending_email"));
                ManagerUtils.getCommonManager().requestFindPwdEmail(mSafetyMeasure.getPassportId(), getSource(), new RequestEmailCallback() {

                    @Override
                    protected boolean shouldHandleCallback() {
                        return false;
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // Only a successful send moves the flow on to the resend screen, which is
                        // where the captcha is entered.
                        ViewController.showDialog(new RetrievePasswordEmailResendDialog(mAreaCode, mPhone, mIsDesensitized, mRetrievePasswordFinishCallback));
                        EventTrackUtils.trackMailSendSuccess();
                    }
                });
            }
        });

        mEmailNoLongerUseTv = findViewById("tv_email_no_longer_use");
        mEmailNoLongerUseTv.setText(Utils.getLangTextByKey("yh_email_is_unused"));
        mEmailNoLongerUseTv.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                // Opens the account center on top of the flow without passing along any retrieval
                // state.
                ViewController.showDialog(new AccountCenterDialog());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTrackUtils.trackSendEmailCheckPopup();
    }
}
