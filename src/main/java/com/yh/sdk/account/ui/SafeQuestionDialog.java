/*
 * Lets the user answer the security questions cached for their account to reset a password. The
 * constructor snapshots the cached safety measure, which later supplies both the questions and the
 * passport id. onCreate builds one answer row per question and picks the bottom link from whether
 * an email is bound. The next button checks that each answer is filled and sends them to
 * verification. The returned reset token is passed on to the password dialog together with the
 * phone data and the finish callback.
 */
package com.yh.sdk.account.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.sdk.account.adapter.SafeQuestionAdapter;
import com.yh.sdk.account.base.BaseDialog;
import com.yh.sdk.account.callback.RetrievePasswordFinishCallback;
import com.yh.sdk.account.callback.common.RetrievePwdWithSafetyQuestionCallback;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.entity.SafetyQuestion;
import com.yh.sdk.account.listener.LimitClickListener;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SafeQuestionDialog extends BaseDialog {

    private SafeQuestionAdapter mQuestionAdapter;
    private String mAreaCode;
    private String mPhone;
    private boolean mIsDesensitized;
    private TextView mTipTv;
    private SafetyMeasure mSafetyMeasure;
    private RetrievePasswordFinishCallback mRetrievePasswordFinishCallback;

    /**
     * The safety measure is read from the user cache here, once, not when the view is built, so
     * onCreate and the verification request both use this same object and need it to be non-null.
     */
    public SafeQuestionDialog(String areaCode, String phone, boolean isDesensitized, RetrievePasswordFinishCallback retrievePasswordFinishCallback) {
        mPhone = phone;
        mAreaCode = areaCode;
        mSafetyMeasure = ManagerUtils.getUserCacheManager().getSafeMeasure();
        mIsDesensitized = isDesensitized;
        mRetrievePasswordFinishCallback = retrievePasswordFinishCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A ListView despite the variable name; the adapter owns the answer rows, and
        // confirmRetrievePwdBySafeQuestion later reads the typed answers back from it.
        ListView recyclerView = findViewById("rv_safe_question");
        List<SafetyQuestion> entities = generateQuestions();
        mQuestionAdapter = new SafeQuestionAdapter(entities);
        recyclerView.setAdapter(mQuestionAdapter);

        Button button = findViewById("btn_next");
        button.setText(Utils.getLangTextByKey("yh_login_next_btn_desc"));
        button.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                confirmRetrievePwdBySafeQuestion();
            }
        });

        mTipTv = findViewById("tv_tip");
        // With an email on file, the tip opens the email retrieval flow and passes on the same
        // area code, phone, desensitization flag and finish callback. Otherwise it sends the user
        // to the account center dialog.
        if (!TextUtils.isEmpty(mSafetyMeasure.getEmail())) {
            mTipTv.setText(Utils.getLangTextByKey("yh_find_phone_bind_email"));
            mTipTv.setOnClickListener(new LimitClickListener() {
                @Override
                public void onViewClick(View v) {
                    ViewController.showDialog(new RetrievePasswordEmailDialog(mAreaCode, mPhone, mIsDesensitized, mRetrievePasswordFinishCallback));
                }
            });
        } else {
            mTipTv.setText(Utils.getLangTextByKey("yh_forget_question"));
            mTipTv.setOnClickListener(new LimitClickListener() {
                @Override
                public void onViewClick(View v) {
                    ViewController.showDialog(new AccountCenterDialog());
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start of the dialog, so showing it again records the popup again.
        EventTrackUtils.trackSafeQuestionPopup();
    }

    /**
     * Collects the answers in the adapter's row order, which is the order of the cached questions.
     * The first empty answer shows a tip and stops before any loading indicator or request.
     */
    private void confirmRetrievePwdBySafeQuestion() {
        List<SafetyQuestion> entities = mQuestionAdapter.getAll();
        List<String> answers = new ArrayList<>();
        for (SafetyQuestion entity : entities) {
            String answer = entity.getAnswer();
            if (TextUtils.isEmpty(answer)) {
                TipUtils.showTip(Utils.getLangTextByKey("yh_answer_null"));
                return;
            }
            answers.add(answer);
        }
        if (answers.size() < entities.size()) {
            return;
        }

        // The loading indicator is shown before the asynchronous verification call. The request
        // carries the passport id, the answer list in question order and this dialog's source.
        ViewController.showLoading(Utils.getLangTextByKey("yh_password_question_doing"));
        ManagerUtils.getCommonManager().verifySafetyQuestion(mSafetyMeasure.getPassportId(), answers, getSource(), new RetrievePwdWithSafetyQuestionCallback() {
            @Override
            public void onSuccess(String resetPwdToken) {
                super.onSuccess(resetPwdToken);
                // 2: retrieve type "security question"
                ViewController.showDialog(new RetrievePasswordDialog(mAreaCode, mPhone, resetPwdToken, mSafetyMeasure, 2, mIsDesensitized, mRetrievePasswordFinishCallback));
            }

            @Override
            protected boolean shouldHandleCallback() {
                return false;
            }
        });
    }

    /**
     * Builds one row per cached question, each with an empty answer and the app's shared answer
     * regex. The counter is raised before use, so labels are numbered from 1: two questions get
     * the keys yh_answer1 and yh_answer2. The question list must not be null, since iterating a
     * null list throws NullPointerException.
     */
    private List<SafetyQuestion> generateQuestions() {
        List<String> securityQuestion = mSafetyMeasure.getSecurityQuestion();
        List<SafetyQuestion> entities = new ArrayList<>();
        String regex = ManagerUtils.getConfigManager().getAppInfo().getRegex().getQuestionAnswerRegex();
        int i = 0;
        for (String question : securityQuestion) {
            i++;
            entities.add(new SafetyQuestion(question, Utils.getLangTextByKey("yh_answer" + i), "", regex));
        }
        return entities;
    }

    @Override
    protected String getLayoutName() {
        return "dialog_safe_question";
    }
}
