package com.yh.sdk.account.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * How an account can prove its owner when the password is lost: its passport, whether it has a password, its
 * e-mail (masked) and its security questions.
 */
public class SafetyMeasure implements Serializable {

    private String passportId;
    private boolean pwd;
    private String email;
    private List<String> securityQuestion = new ArrayList<>();

    public static SafetyMeasure fromJson(JSONObject json) {
        SafetyMeasure res = new SafetyMeasure();
        if (json == null)
            return res;
        res.passportId = json.optString("passport_id");
        res.pwd = json.optBoolean("is_pwd");
        res.email = json.optString("email");
        JSONArray questions = json.optJSONArray("security_question");
        for (int i = 0; questions != null && i < questions.length(); i++) {
            res.securityQuestion.add(questions.optString(i));
        }
        return res;
    }

    public String getPassportId() {
        return passportId;
    }

    public boolean isPwd() {
        return pwd;
    }

    public String getEmail() {
        return email;
    }

    public List<String> getSecurityQuestion() {
        return securityQuestion;
    }
}
