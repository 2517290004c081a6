/*
 * Builds the JSON strings handed back to Unity: every result has a "code" field, 100 on success
 * with optional "data", -1000 for a null input or the bare failure, while getFailureUnityJson(int,
 * String) passes any code and message through.
 */
package com.yh.sdk.account.util;

import com.yh.sdk.account.base.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityUtils {
    public static String getSuccessUnityJson(JsonConvertible entity) {
        JSONObject object = new JSONObject();
        try {
            // A null entity yields only {"code":-1000}, with no data field.
            if (null == entity) {
                object.put("code", -1000);
                return object.toString();
            } else {
                object.put("data", entity.toJson());
                object.put("code", 100);
            }
        } catch (JSONException ignore) {
        }
        // A JSONException is swallowed, so whatever fields were added before it are still
        // returned.
        return object.toString();
    }

    public static String getSuccessUnityJson(JSONObject data) {
        JSONObject object = new JSONObject();
        try {
            if (null == data) {
                object.put("code", -1000);
                return object.toString();
            } else {
                object.put("data", data);
                object.put("code", 100);
            }
        } catch (JSONException ignore) {
        }
        return object.toString();
    }

    public static String getSuccessUnityJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", 100);
        } catch (JSONException ignore) {
        }
        return object.toString();
    }

    public static String getFailureUnityJson(int code, String msg) {
        JSONObject object = new JSONObject();
        try {
            // Android's JSONObject.put drops the key for a null value, so a null msg leaves
            // "message" out entirely.
            object.put("message", msg);
            object.put("code", code);
        } catch (JSONException ignore) {
        }
        return object.toString();
    }

    public static String getFailureUnityJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", -1000);
        } catch (JSONException ignore) {
        }
        return object.toString();
    }
}
