/*
 * Builds the JSON strings handed to Unity: a status code of 100 or -1000, optionally with a nested
 * result object or a message, each under a key decoded at runtime. Every builder starts from an
 * empty JSONObject and swallows JSONException, returning whatever fields were already added
 * instead of throwing.
 */
package com.yh.sdk.account.util2;

import com.yh.sdk.account.base.JsonConvertible;
import com.yh.sdk.account.official.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseJson {

    public static String buildResult(JsonConvertible obj) {
        JSONObject json = new JSONObject();
        try {
            // A null input returns early with a payload that holds just -1000 and no result field.
            if (obj == null) {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1000);
                return json.toString();
            }
            JSONObject res = obj.toJson();
            // The result goes in before the code, so if this put fails, code 100 is never added.
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), res);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 100);
        } catch (JSONException e) {
            // ignore
        }
        return json.toString();
    }


    /**
     * @param resultJsonObj 可为null
     */
    public static String buildResultJson(JSONObject resultJsonObj) {
        JSONObject json = new JSONObject();
        try {
            if (resultJsonObj == null) {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1000);
                return json.toString();
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), resultJsonObj);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 100);
        } catch (JSONException e) {
            // ignore
        }
        return json.toString();
    }

    /**
     * No fixed status code is added and the caller's code passes through as is; for example, (-1,
     * "timeout") yields an object holding that message and -1.
     */
    public static String buildCodeMessage(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
        } catch (JSONException e) {
            // ignore
        }
        return json.toString();
    }

    public static String buildSuccess() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 100);
        } catch (JSONException e) {
            // ignore
        }
        return json.toString();
    }

    public static String buildFailure() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1000);
        } catch (JSONException e) {
            // ignore
        }
        return json.toString();
    }




}
