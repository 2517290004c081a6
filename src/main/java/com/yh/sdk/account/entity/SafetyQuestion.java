/*
 * Carries one security question: the question text, the description, hint and format pattern for
 * its answer, and an answer field that is filled in separately.
 */
package com.yh.sdk.account.entity;

import java.io.Serializable;

/**
 * 安全问题实体类
 */
public class SafetyQuestion implements Serializable {
    /**
     * 问题文案
     */
    private String mQuestion;
    /**
     * The constructor does not set this field, so it stays null until setAnswer is called.
     */
    private String mAnswer;
    /**
     * 答案描述文案
     */
    private String mAnswerDesc;
    /**
     * 答案提示文案
     */
    private String mAnswerHint;
    /**
     * 答案格式校验正则
     */
    private String mAnswerRegex;

    /**
     * Takes every text field except the answer; the pattern is kept as a plain string and is
     * neither checked nor compiled here.
     */
    public SafetyQuestion(String question, String answerDesc, String answerHint, String answerRegex) {
        this.mQuestion = question;
        this.mAnswerDesc = answerDesc;
        this.mAnswerHint = answerHint;
        this.mAnswerRegex = answerRegex;
    }

    public String getAnswer() {
        return mAnswer;
    }

    public String getAnswerDesc() {
        return mAnswerDesc;
    }

    public String getAnswerHint() {
        return mAnswerHint;
    }

    public String getAnswerRegex() {
        return mAnswerRegex;
    }

    public String getQuestion() {
        return mQuestion;
    }

    public void setAnswer(String answer) {
        this.mAnswer = answer;
    }

    public void setAnswerDesc(String answerDesc) {
        this.mAnswerDesc = answerDesc;
    }

    public void setAnswerHint(String answerHint) {
        this.mAnswerHint = answerHint;
    }

    public void setAnswerRegex(String answerRegex) {
        this.mAnswerRegex = answerRegex;
    }

    public void setQuestion(String question) {
        this.mQuestion = question;
    }
}
