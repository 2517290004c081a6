/*
 * Builds an app configuration from one JSON object. fromJson reads each member with org.json's
 * lenient opt getters and passes nested objects to the fromJson factories of ConfigTemplate, Regex
 * and AppUrl. It stores the results through the setters. Every JSON key is produced at run time by
 * StringDecoder.decode rather than written as a literal. Once parsed, the object is a plain holder
 * whose getters return the stored references.
 */
package com.yh.sdk.account.entity;

import com.yh.sdk.account.official.StringDecoder;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfo implements Serializable {
    /**
     * Floor for the parsed login record length: a missing key reads as 0 and becomes 1, a value of
     * -3 becomes 1, and 5 stays 5.
     */
    private static final int MIN_RECORD_LENGTH = 1;

    private ConfigTemplate langText;
    private ConfigTemplate areaCode;
    private Regex regex;
    private ArrayList<Integer> loginTypes;
    private String lang;
    private int guestMode;
    private int guestBindMode;
    private int loginRecordLength;
    private AppUrl url;
    private boolean newPrivacyUI;

    public static AppInfo fromJson(JSONObject json) {
        AppInfo res = new AppInfo();
        // Null input returns an instance whose fields keep their Java defaults, so loginTypes and
        // the nested objects are null and loginRecordLength is 0 rather than the minimum.
        if (json == null)
            return res;

        res.setLangText(ConfigTemplate.fromJson(json.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}))));
        res.setAreaCode(ConfigTemplate.fromJson(json.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}))));
        res.setRegex(Regex.fromJson(json.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}))));

        ArrayList<Integer> loginTypes = new ArrayList<>();
        // A missing or non-array member gives null here, which leaves the list empty, so parsed
        // input never stores a null list.
        JSONArray loginTypesArr = json.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (loginTypesArr != null) {
            for (int i = 0; i < loginTypesArr.length(); i++) {
                // optInt turns a numeric string into its number and anything else into 0, so
                // ["2","x"] becomes [2, 0].
                loginTypes.add(loginTypesArr.optInt(i));
            }
        }
        res.setLoginTypes(loginTypes);
        res.setLang(json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        res.setGuestMode(json.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})));
        res.setGuestBindMode(json.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // The record length is never below the minimum
        res.setLoginRecordLength(Math.max(json.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})), MIN_RECORD_LENGTH));
        res.setUrl(AppUrl.fromJson(json.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}))));
        // Only the integer 1 sets the flag; 0, 2 or a missing key all give false.
        res.setNewPrivacyUI(json.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0) == 1);
        return res;
    }

    public ConfigTemplate getAreaCode() {
        return areaCode;
    }

    public int getGuestBindMode() {
        return guestBindMode;
    }

    public int getGuestMode() {
        return guestMode;
    }

    public String getLang() {
        return lang;
    }

    public ConfigTemplate getLangText() {
        return langText;
    }

    public int getLoginRecordLength() {
        return loginRecordLength;
    }

    public ArrayList<Integer> getLoginTypes() {
        return loginTypes;
    }

    public Regex getRegex() {
        return regex;
    }

    public AppUrl getUrl() {
        return url;
    }

    public boolean isNewPrivacyUI() {
        return newPrivacyUI;
    }

    public void setAreaCode(ConfigTemplate areaCode) {
        this.areaCode = areaCode;
    }

    public void setGuestBindMode(int guestBindMode) {
        this.guestBindMode = guestBindMode;
    }

    public void setGuestMode(int guestMode) {
        this.guestMode = guestMode;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLangText(ConfigTemplate langText) {
        this.langText = langText;
    }

    public void setLoginRecordLength(int loginRecordLength) {
        this.loginRecordLength = loginRecordLength;
    }

    public void setLoginTypes(ArrayList<Integer> loginTypes) {
        this.loginTypes = loginTypes;
    }

    public void setNewPrivacyUI(boolean newPrivacyUI) {
        this.newPrivacyUI = newPrivacyUI;
    }

    public void setRegex(Regex regex) {
        this.regex = regex;
    }

    public void setUrl(AppUrl url) {
        this.url = url;
    }
}
