/*
 * A confirmation step for recovering a password by phone. It shows the phone number and a
 * description, offers to send a captcha, and offers one other route picked from the cached safety
 * measure: security questions first, then email, otherwise the account center. Each next dialog
 * gets the area code, the full mPhone, whether the phone label shows a masked number, and the same
 * finish callback.
 */
package com.yh.sdk.account.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yh.sdk.account.base.BaseDialog;
import com.yh.sdk.account.callback.RetrievePasswordFinishCallback;
import com.yh.sdk.account.callback.common.RequestRetrievePwdCaptchaCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.listener.LimitClickListener;
import com.yh.sdk.account.manager.CommonManager;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.Utils;

import java.util.List;

/**
 * 找回密码确认
 */
public class RetrievePasswordCheckDialog extends BaseDialog {

    private String mPhone;
    private String mAreaCode;
    /**
     * Read from the user cache in the constructor, so it reflects the cache at that moment. It
     * also supplies the passport id for the captcha request.
     */
    private SafetyMeasure mSafetyMeasure;

    /**
     * Holds the constructor's isMask. When true the phone is shown exactly as given; when false it
     * is passed through desensitizePhone.
     */
    private boolean mIsPhoneModified;

    private RetrievePasswordFinishCallback mRetrievePasswordFinishCallback;

    private TextView mPhoneTv;

    public RetrievePasswordCheckDialog(String areaCode, String phone, boolean isMask, RetrievePasswordFinishCallback callback) {
        mPhone = phone;
        mAreaCode = areaCode;
        mSafetyMeasure = ManagerUtils.getUserCacheManager().getSafeMeasure();
        mIsPhoneModified = isMask;
        mRetrievePasswordFinishCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String desc = Utils.getLangTextByKey("yh_find_phone_number_desc");
        TextView tvDesc = (TextView) findViewById("tv_desc");
        Button btnNext = (Button) findViewById("btn_next");

        String phone = mIsPhoneModified ? mPhone : Utils.desensitizePhone(mPhone, 3, 4);
        mPhoneTv = (TextView) findViewById("tv_phone");
        // The description text is used as a format string with the area code and then the phone as
        // its two arguments.
        mPhoneTv.setText(String.format(desc, mAreaCode, phone));

        btnNext.setText(Utils.getLangTextByKey("yh_hint_get_code"));
        btnNext.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                retrievePwdWithCaptcha();
            }
        });

        TextView tvOtherWay = (TextView) findViewById("tv_retrieve_pwd_other_way");

        // A null or empty question list, or an empty email, counts as unavailable.
        List<String> questions = mSafetyMeasure.getSecurityQuestion();
        String email = mSafetyMeasure.getEmail();

        boolean hasQuestion = questions != null && !questions.isEmpty();
        boolean hasEmail = !TextUtils.isEmpty(email);

        // Questions take priority: when both questions and email exist, the link opens the
        // security-question dialog.
        if (hasQuestion) {
            tvOtherWay.setText(Utils.getLangTextByKey("yh_find_phone_password_question"));
            tvOtherWay.setOnClickListener(new LimitClickListener() {
                @Override
                public void onViewClick(View v) {
                    enterSafeQuestionDialog();
                }
            });
        } else if (hasEmail) {
            tvOtherWay.setText(Utils.getLangTextByKey("yh_find_phone_bind_email"));
            tvOtherWay.setOnClickListener(new LimitClickListener() {
                @Override
                public void onViewClick(View v) {
                    enterRetrievePasswordDialog();
                }
            });
        } else {
            tvOtherWay.setText(Utils.getLangTextByKey("yh_phone_is_unused"));
            tvOtherWay.setOnClickListener(new LimitClickListener() {
                @Override
                public void onViewClick(View v) {
                    enterAccountCenter();
                }
            });
        }

        // The four description texts cover the four combinations: both routes, questions only,
        // email only, and neither.
        if (hasQuestion && hasEmail) {
            tvDesc.setText(Utils.getLangTextByKey("yh_find_phone_password_desc"));
        } else if (hasQuestion) {
            tvDesc.setText(Utils.getLangTextByKey("yh_find_phone_password_desc3"));
        } else if (hasEmail) {
            tvDesc.setText(Utils.getLangTextByKey("yh_find_phone_password_desc4"));
        } else {
            tvDesc.setText(Utils.getLangTextByKey("yh_find_phone_password_desc2"));
        }
    }

    @Override
    protected String getLayoutName() {
        return "dialog_retrieve_password_check";
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTrackUtils.trackRetrievePasswordCheckPopup();
    }

    // 进入安全问题页
    private void enterSafeQuestionDialog() {
        String phoneStr = mPhoneTv.getText().toString();
        // The masked state is worked out from the rendered label by looking for "*". The full
        // mPhone is still what gets passed on.
        boolean isMask = !TextUtils.isEmpty(phoneStr) && phoneStr.contains("*");
        ViewController.showDialog(new SafeQuestionDialog(mAreaCode, mPhone, isMask, mRetrievePasswordFinishCallback));
    }

    /**
     * 进入邮箱找回密码页
     */
    private void enterRetrievePasswordDialog() {
        String phoneStr = mPhoneTv.getText().toString();
        boolean isMask = !TextUtils.isEmpty(phoneStr) && phoneStr.contains("*");
        ViewController.showDialog(new RetrievePasswordEmailDialog(mAreaCode, mPhone, isMask, mRetrievePasswordFinishCallback));
    }

    /**
     * 进入账号中心页
     */
    private void enterAccountCenter() {
        ViewController.showDialog(new AccountCenterDialog());
    }

    private void retrievePwdWithCaptcha() {
        // The loading indicator is shown before the request. The success override below does not
        // hide it itself and relies on the parent callback's onSuccess.
        ViewController.showLoading(Utils.getLangTextByKey("yh_sending_phone_code"));
        CommonManager commonManager = ManagerUtils.getCommonManager();
        // The captcha request is addressed by the passport id from the cached safety measure, not
        // by the phone number.
        commonManager.requestFindPwdCaptcha(mSafetyMeasure.getPassportId(), getSource(), new RequestRetrievePwdCaptchaCallback() {
            @Override
            protected boolean shouldHandleCallback() {
                return false;
            }

            @Override
            public void onSuccess(String extras) {
                // The parent's onSuccess runs first, and then the captcha verification dialog
                // opens with the same masked-state check as the other routes.
                super.onSuccess(extras);

                String phoneStr = mPhoneTv.getText().toString();
                boolean isMask = !TextUtils.isEmpty(phoneStr) && phoneStr.contains("*");
                ViewController.showDialog(new VerifyRetrievePwdCaptchaDialog(mAreaCode, mPhone, isMask, mRetrievePasswordFinishCallback));

                // The send-success event is tracked with the full phone number, not the masked
                // label.
                EventTrackUtils.trackCaptchaSendSuccess(mPhone);
            }
        });
    }
}
