/*
 * Holds six link strings that fromJson reads from one JSON object, each with optString under a key
 * produced by StringDecoder.decode, and returns them unchanged through plain getters.
 */
package com.yh.sdk.account.entity;

import com.yh.sdk.account.official.StringDecoder;

import java.io.Serializable;

import org.json.JSONObject;

public class AppUrl implements Serializable {

    private String privacyPolicyUrl;
    private String userAgreementUrl;
    private String officialUrl;
    private String findAccountUrl;
    private String manageUrl;
    private String deleteAccountUrl;


    /**
     * AppInfo.fromJson passes the nested object it finds here, and that object is null when the
     * member is missing or is not a JSON object.
     */
    public static AppUrl fromJson(JSONObject json) {
        AppUrl res = new AppUrl();

        // With null input all six fields stay null, but with an object a missing key is stored as
        // an empty string, so callers may see either null or "" for an absent link.
        if (json == null)
            return res;

        res.setPrivacyPolicyUrl(json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        res.setUserAgreementUrl(json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        res.setOfficialUrl(json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        res.setFindAccountUrl(json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        res.setManageUrl(json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        res.setDeleteAccountUrl(json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        return res;
    }

    public String getDeleteAccountUrl() {
        return deleteAccountUrl;
    }

    public String getFindAccountUrl() {
        return findAccountUrl;
    }

    public String getManageUrl() {
        return manageUrl;
    }

    public String getOfficialUrl() {
        return officialUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setDeleteAccountUrl(String deleteAccountUrl) {
        this.deleteAccountUrl = deleteAccountUrl;
    }

    public void setFindAccountUrl(String findAccountUrl) {
        this.findAccountUrl = findAccountUrl;
    }

    public void setManageUrl(String manageUrl) {
        this.manageUrl = manageUrl;
    }

    public void setOfficialUrl(String officialUrl) {
        this.officialUrl = officialUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }
}
