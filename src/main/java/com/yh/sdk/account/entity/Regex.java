/*
 * Holds six validation pattern strings that fromJson reads from a JSON object with optString, each
 * under a key produced by StringDecoder.decode; the strings are stored as given and are not
 * compiled here.
 */
package com.yh.sdk.account.entity;

import com.yh.sdk.account.official.StringDecoder;

import java.io.Serializable;

import org.json.JSONObject;

public class Regex implements Serializable {

    private String phoneRegex;
    private String captchaRegex;
    private String pwdRegex;
    private String questionAnswerRegex;
    private String nameRegex;
    private String idNumRegex;

    /**
     * AppInfo.fromJson passes its nested pattern member here, and that member is null when it is
     * missing or is not an object.
     */
    public static Regex fromJson(JSONObject json) {
        Regex res = new Regex();
        // Null input leaves every pattern null, while an object that lacks a key gives "" for that
        // pattern; an empty pattern passed to String.matches accepts only empty input, so callers
        // can meet either case.
        if (json == null)
            return res;
        res.phoneRegex = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        res.captchaRegex = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        res.pwdRegex = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        res.questionAnswerRegex = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})
        );
        res.nameRegex = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        res.idNumRegex = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return res;
    }

    public String getCaptchaRegex() {
        return captchaRegex;
    }

    public String getIdNumRegex() {
        return idNumRegex;
    }

    public String getNameRegex() {
        return nameRegex;
    }

    public String getPhoneRegex() {
        return phoneRegex;
    }

    public String getPwdRegex() {
        return pwdRegex;
    }

    public String getQuestionAnswerRegex() {
        return questionAnswerRegex;
    }

    public void setCaptchaRegex(String captchaRegex) {
        this.captchaRegex = captchaRegex;
    }

    public void setIdNumRegex(String idNumRegex) {
        this.idNumRegex = idNumRegex;
    }

    public void setNameRegex(String nameRegex) {
        this.nameRegex = nameRegex;
    }

    public void setPhoneRegex(String phoneRegex) {
        this.phoneRegex = phoneRegex;
    }

    public void setPwdRegex(String pwdRegex) {
        this.pwdRegex = pwdRegex;
    }

    public void setQuestionAnswerRegex(String questionAnswerRegex) {
        this.questionAnswerRegex = questionAnswerRegex;
    }
}
