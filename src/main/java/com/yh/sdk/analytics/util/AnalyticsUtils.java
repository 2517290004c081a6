/*
 * Helpers that convert attribute maps to and from JSON through GsonUtils and merge one map into
 * another.
 */
package com.yh.sdk.analytics.util;

import com.google.gson.reflect.TypeToken;
import com.yh.sdk.common.util.GsonUtils;

import java.util.Map;

public class AnalyticsUtils {

    @SuppressWarnings("unchecked")
    public static Map<String, Object> transformJson2Map(String json) {
        try {
            return (Map<String, Object>) GsonUtils.fromJson(json, TypeToken.getParameterized(Map.class, String.class, Object.class).getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static String transformMap2Json(Map<String, Object> map){
        try {
            return GsonUtils.toJson(map);
        } catch (Exception e) {
            return null;
        }
    }

    public static void mergeAttributes(Map<String, Object> from, Map<String, Object> to) {

        if (from == null || from.isEmpty() || to == null) {
            return;
        }

        // Entries from overwrite equal keys in to; for example, merging {a=1} into {a=0, b=2}
        // leaves {a=1, b=2}.
        for (String key : from.keySet()) {
            to.put(key, from.get(key));
        }
    }
}
