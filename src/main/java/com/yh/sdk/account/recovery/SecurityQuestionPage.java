/*
 * Shows one answer row for each security question key in the current SafetyMeasure, requires every
 * answer to be non-empty, and submits them through the core manager. The string returned on
 * success is passed to ResetPasswordPage. The SafetyMeasure is read once in the constructor and
 * supplies both the question keys and the passport id sent. A second link leads to EmailVerifyPage
 * when that snapshot has an email and to OfficialInfoActivity when it does not; the choice is
 * fixed in onCreate.
 */
package com.yh.sdk.account.recovery;

import com.yh.sdk.account.util.EventTrackUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.sdk.account.callback2.LogoutCallback;
import com.yh.sdk.account.dialog.BaseDialog;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.listener.ResultListener;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.entity.SafetyQuestion;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.ui.SafetyQuestionAdapter;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.util2.PopupHelper;

import java.util.ArrayList;
import java.util.List;

public class SecurityQuestionPage extends BaseDialog {
    /**
     * token and passportId are not used in any request here; they are only forwarded to the next
     * page.
     */
    private String passportId, token;
    private SafetyMeasure safetyMeasure;
    private boolean fromSettings;
    private ResultListener callback;
    private SafetyQuestionAdapter adapter;
    private TextView emailLink;

    public SecurityQuestionPage(String token, String passportId, boolean fromSettings, ResultListener callback) {
        this.passportId = passportId;
        this.token = token;
        this.safetyMeasure = ManagerRegistry.getUserManager().getSafetyMeasure();
        this.fromSettings = fromSettings;
        this.callback = callback;
    }

    @Override
    protected String getLayoutName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 问题列表
        ListView questionList = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The adapter keeps these question objects, and submitAnswers reads the typed answers back
        // from it in the same order.
        List<SafetyQuestion> questions = buildQuestions();
        adapter = new SafetyQuestionAdapter(questions);
        questionList.setAdapter(adapter);

        Button nextButton = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        nextButton.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{},
                new byte[]{})));
        nextButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                submitAnswers();
            }
        });

        // 有邮箱时跳转到邮箱验证，否则跳转到官方信息页
        emailLink = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Checked once, from the snapshot taken in the constructor, so the link target does not
        // change while the dialog is open.
        if (!TextUtils.isEmpty(safetyMeasure.getEmail())) {
            emailLink.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{},
                    new byte[]{})));
            emailLink.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    DialogHelper.showDialog(new EmailVerifyPage(token, passportId, fromSettings, callback));
                }
            });
        } else {
            emailLink.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{},
                    new byte[]{})));
            emailLink.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    DialogHelper.showDialog(new OfficialInfoActivity());
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTrackUtils.trackSafeQuestionPopup();
    }

    /**
     * Answers are collected in question order and checking stops at the first empty one. For
     * example, with three questions and the second left blank, the tip is shown and no request is
     * sent, even if the third is filled.
     */
    private void submitAnswers() {
        List<SafetyQuestion> questions = adapter.getQuestions();
        String answer;
        List<String> answers = new ArrayList<>();
        for (SafetyQuestion question : questions) {
            if (TextUtils.isEmpty((answer = question.getAnswer()))) {
                PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return;
            }
            answers.add(answer);
        }

        if (answers.size() < questions.size()) {
            return;
        }

        DialogHelper.showMessage(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Sends the snapshot's passport id together with the answers, in the same order as the
        // question keys.
        ManagerRegistry.getCoreManager().uploadAppList(safetyMeasure.getPassportId(), answers, getDisposables(),
                new LogoutCallback() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        // Passes 2 as the fifth argument, where EmailCaptchaPage passes 3 for the
                        // same position.
                        DialogHelper.showDialog(new ResetPasswordPage(token, passportId, data, safetyMeasure, 2, fromSettings, callback));
                    }

                    @Override
                    protected boolean isAfterEnabled() {
                        return false;
                    }
                });
    }

    /**
     * Builds one entry per key. Each entry has an empty answer and the shared answer regex. Its
     * label comes from a localized-text key with the 1-based index appended before lookup, so the
     * second key is labelled with the entry ending in 2. With no keys the list is empty, and
     * submitAnswers would then send an empty list without a tip.
     */
    private List<SafetyQuestion> buildQuestions() {
        List<String> keys = safetyMeasure.getSecurityQuestion();
        List<SafetyQuestion> questions = new ArrayList<>();
        String regex = ManagerRegistry.getConfigManager().getAppInfo().getRegex().getQuestionAnswerRegex();
        int count = keys.size();
        for (int i = 0; i < count; i++) {
            questions.add(new SafetyQuestion(keys.get(i), AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{},
                    new byte[]{}) + (i + 1)), "", regex));
        }
        return questions;
    }
}
