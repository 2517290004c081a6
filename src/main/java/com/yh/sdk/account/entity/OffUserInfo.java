/*
 * Holds a user's account record on top of UserInfoData, with Gson annotations mapping JSON names
 * to fields. Equality and hashing depend only on the user id. merge writes new JSON members into
 * the stored original response and re-parses the combined text into a fresh instance, carrying the
 * local login state across; clone returns a field-by-field copy.
 */
package com.yh.sdk.account.entity;

import com.google.gson.annotations.SerializedName;
import com.yh.sdk.account.base.JsonConvertible;
import com.yh.sdk.aggaccount.bean.UserInfoData;
import com.yh.sdk.common.util.GsonUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class OffUserInfo extends UserInfoData implements JsonConvertible, Serializable, Cloneable {

    private static final long serialVersionUID = -4450766773272501408L;

    private String phone;
    /**
     * Gson reads either "area" or "area_code" into this field but writes it back only as "area".
     */
    @SerializedName(value = "area", alternate = "area_code")
    private String areaCode;
    //userid在父类
    @SerializedName("login_type")
    private int loginType;

    @SerializedName("refresh_token")
    private String refreshToken;

    /**
     * Has no annotation, so Gson maps it to a member of the same name; merge copies it from this
     * instance instead of taking it from the merged JSON.
     */
    private int loginState;

    @SerializedName("is_delete_hesitate")
    private boolean isDeleteHesitate;

    public String getAreaCode() {
        return areaCode;
    }

    public int getLoginState() {
        return loginState;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getPhone() {
        return phone;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public boolean isDeleteHesitate() {
        return isDeleteHesitate;
    }

    /**
     * With no keys every member of newData is copied, otherwise only the listed ones; putOpt skips
     * null values, so a missing name never removes stored data. If either object is null, Gson
     * returns null or a JSONException occurs, this instance is returned.
     */
    public OffUserInfo merge(JSONObject newData, String... keys) {
        JSONObject data = getOriginResData();
        if (data == null || newData == null)
            return this;
        try {
            if (keys == null || keys.length == 0) {
                for (Iterator<String> it = newData.keys(); it.hasNext(); ) {
                    String key = it.next();
                    data.putOpt(key, newData.opt(key));
                }
            } else {
                for (String key : keys) {
                    data.putOpt(key, newData.opt(key));
                }
            }
            String text = data.toString();
            OffUserInfo userInfo = GsonUtils.getObject(text, OffUserInfo.class);
            if (userInfo != null) {
                userInfo.setLoginState(getLoginState());
                userInfo.setOriginResData(data);
                return userInfo;
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return this;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setDeleteHesitate(boolean deleteHesitate) {
        isDeleteHesitate = deleteHesitate;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public int hashCode() {
        // Hashes the user id alone to match equals, so two records with the same id are treated as
        // one in hash sets even if other fields differ.
        return Objects.hashCode(getUserId());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserInfoData user = (OffUserInfo) o;
        return Objects.equals(getUserId(), user.getUserId());
    }

    @Override
    public OffUserInfo clone() {
        try {
            return (OffUserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
