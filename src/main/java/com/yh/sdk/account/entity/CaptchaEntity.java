/*
 * Wraps a JSON response, keeping the original object for toJson and reading one flag from it with
 * optBoolean, which gives false for a missing key.
 */
package com.yh.sdk.account.entity;

import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.base.JsonConvertible;

import java.io.Serializable;

import org.json.JSONObject;

public class CaptchaEntity implements JsonConvertible, Serializable {

    private JSONObject originResData;

    private boolean mIsNewUser;

    public static CaptchaEntity fromJson(JSONObject json) {
        CaptchaEntity res = new CaptchaEntity();
        if (json == null)
            return res;
        res.originResData = json;
        res.mIsNewUser = json.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return res;
    }

    public boolean isNewUser() {
        return mIsNewUser;
    }


    public void setNewUser(boolean newUser) {
        mIsNewUser = newUser;
    }


    @Override
    public JSONObject toJson() {
        // Returns the stored response itself, so a later setNewUser is not reflected here; with no
        // stored data a new empty object is made on each call.
        return originResData == null ? new JSONObject() : originResData;
    }
}
