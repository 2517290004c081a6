/*
 * Holds a user's id, name, phone, area code, tokens and login flags, parsed from a JSON object by
 * fromJson and turned back into JSON by toJson. fromJson keeps the whole source object as
 * originResData, and toJson reparses that string, so keys the class does not model survive the
 * round trip. toJson rebuilds JSON from the fields only when originResData is null. copyUserInfo
 * merges another instance into this one, and equality and hashing depend solely on userId. Every
 * JSON key is produced by StringDecoder.decode.
 */
package com.yh.sdk.account.entity;

import android.text.TextUtils;

import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.base.JsonConvertible;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class UserInfo implements JsonConvertible, Serializable, Cloneable {
    private static final long serialVersionUID = -9063454335622927633L;

    /**
     * Raw JSON text of the source object; when it is non-null, it alone decides what toJson
     * returns, so setters called later do not show up in toJson.
     */
    private String originResData;
    private String userId;
    private String username;
    private String phone;
    private String areaCode;
    private String refreshToken;
    private String accessToken;
    private int loginType;
    private int loginChannel;
    /**
     * fromJson, copyUserInfo and getOldCompatData never touch this field; only setLoginState
     * changes it.
     */
    private int loginState;
    private boolean isNewUser;
    private boolean isDeleteHesitate;

    public UserInfo() {
    }


    public static UserInfo fromJson(JSONObject loginObj) {
        UserInfo info = new UserInfo();
        // Keeping the full object lets toJson return it unchanged, including keys that the fields
        // below do not cover.
        info.setOriginResData(loginObj.toString());
        // optString, optInt and optBoolean yield "", 0 or false for absent keys, so a sparse
        // object still parses without throwing.
        info.setUserId(loginObj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        info.setUsername(loginObj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        info.setPhone(loginObj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        String areaCode = loginObj.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String areaCodeNumber = loginObj.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Two keys may carry the area code: the first wins, and the second is used only when the
        // first is empty; for example, "" and "86" give "86".
        areaCode = TextUtils.isEmpty(areaCode) ? areaCodeNumber : areaCode;
        info.setAreaCode(areaCode);
        info.setRefreshToken(loginObj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        info.setAccessToken(loginObj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        info.setLoginType(loginObj.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})));
        info.setLoginChannel(loginObj.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})));
        info.setNewUser(loginObj.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{})));
        info.setDeleteHesitate(loginObj.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{})));
        return info;
    }

    // Builds the JSON from the fields when no original response data is kept
    @Deprecated
    private JSONObject getOldCompatData() {
        JSONObject loginObj = new JSONObject();
        try {
            // String fields are written only when non-empty, so a null or "" value leaves its key
            // out rather than storing an empty value.
            if (!TextUtils.isEmpty(userId)) {
                loginObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
            }
            if (!TextUtils.isEmpty(username)) {
                loginObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), username);
            }
            if (!TextUtils.isEmpty(phone)) {
                loginObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), phone);
            }
            if (!TextUtils.isEmpty(areaCode)) {
                // The area code is put twice, once for each key decoded here.
                loginObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), areaCode);
                loginObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), areaCode);
            }
            if (!TextUtils.isEmpty(refreshToken)) {
                loginObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), refreshToken);
            }
            if (!TextUtils.isEmpty(accessToken)) {
                loginObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), accessToken);
            }
            // Numbers and flags are always written, so 0 and false appear in the output;
            // loginState is never written.
            loginObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), loginType);
            loginObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), loginChannel);
            loginObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), isNewUser);
            loginObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), isDeleteHesitate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginObj;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json;
        if (originResData != null) {
            try {
                json = new JSONObject(originResData);
            } catch (Throwable ex) {
                ex.printStackTrace();
                json = new JSONObject();
            }
        } else {
            json = getOldCompatData();
        }
        return json;
    }

    /**
     * Merges resData into this object: each non-empty string and each non-zero loginType or
     * loginChannel overwrites the current value, while empty or zero ones keep it. isNewUser,
     * isDeleteHesitate and loginState are not copied. For example, merging phone "" and loginType
     * 2 keeps this phone but sets loginType to 2. Returns this for chaining, and resData must be
     * non-null.
     */
    public UserInfo copyUserInfo(UserInfo resData) {
        String strTmp;
        if (!TextUtils.isEmpty((strTmp = resData.originResData))) {
            setOriginResData(strTmp);
        }
        if (!TextUtils.isEmpty((strTmp = resData.userId))) {
            setUserId(strTmp);
        }
        if (!TextUtils.isEmpty((strTmp = resData.username))) {
            setUsername(strTmp);
        }
        if (!TextUtils.isEmpty((strTmp = resData.phone))) {
            setPhone(strTmp);
        }
        if (!TextUtils.isEmpty((strTmp = resData.areaCode))) {
            setAreaCode(strTmp);
        }
        if (!TextUtils.isEmpty((strTmp = resData.refreshToken))) {
            setRefreshToken(strTmp);
        }
        if (!TextUtils.isEmpty((strTmp = resData.accessToken))) {
            setAccessToken(strTmp);
        }
        int typeTmp;
        if ((typeTmp = resData.loginType) != 0) {
            setLoginType(typeTmp);
        }
        if ((typeTmp = resData.loginChannel) != 0) {
            setLoginChannel(typeTmp);
        }
        return this;
    }

    public String getOriginResData() {
        return originResData;
    }

    public void setOriginResData(String resData) {
        this.originResData = resData;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginChannel() {
        return loginChannel;
    }

    public void setLoginChannel(int loginChannel) {
        this.loginChannel = loginChannel;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public boolean isDeleteHesitate() {
        return isDeleteHesitate;
    }

    public void setDeleteHesitate(boolean deleteHesitate) {
        isDeleteHesitate = deleteHesitate;
    }

    public int getLoginState() {
        return loginState;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    /**
     * Two instances are equal when their classes match and their userIds are equal; all other
     * fields are ignored, and userId must be set on this instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserInfo userInfo = (UserInfo) o;
        return userId.equals(userInfo.userId);
    }

    /**
     * Derived from userId alone, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return userId.hashCode();
    }

    /**
     * Field-by-field copy through Object.clone; every field is a String or a primitive, so the
     * copy shares no mutable state. Cloneable is implemented, so the catch is not reached.
     */
    @Override
    public UserInfo clone() {
        try {
            return (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

}
