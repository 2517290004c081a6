/*
 * Holds an ID number and a name that fromJson reads from a JSON object with optString, and keeps
 * that object so toJson can return it as received.
 */
package com.yh.sdk.account.entity;

import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.base.JsonConvertible;

import java.io.Serializable;

import org.json.JSONObject;

public class IdCard implements JsonConvertible, Serializable {

    private String idNum;
    private String name;

    private JSONObject originResData;

    public static IdCard fromJson(JSONObject json) {
        IdCard res = new IdCard();
        if (json == null)
            return res;
        res.originResData = json;
        res.idNum = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        res.name = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return res;
    }


    @Override
    public JSONObject toJson() {
        // The setters change only the fields, so the JSON returned here still holds the originally
        // parsed values; after null input each call returns a new empty object.
        return originResData == null ? new JSONObject() : originResData;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getName() {
        return name;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public void setName(String name) {
        this.name = name;
    }
}
