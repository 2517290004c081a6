/*
 * Flattens a JSON object string into a key-to-text map. Each top-level value goes through
 * optString, so numbers and nested objects become their string form, and input that fails to parse
 * yields an empty map.
 */
package com.yh.sdk.account.util;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : json解析方法
 * </pre>
 */
public class JsonParseUtils {

    /**
     * 通过 key 列表获取 Json 语言的所有文本
     */
    public static HashMap<String, String> parseLangTexts(String src) {
        HashMap<String, String> tempMap = new HashMap<>();
        JSONObject srcJson;
        try {
            srcJson = new JSONObject(src);
            Iterator<String> keys = srcJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                tempMap.put(key, srcJson.optString(key));
            }
        } catch (Exception e) {
            return tempMap;
        }
        return tempMap;
    }
}
