/*
 * Static helpers for the log package: null-or-empty and content-equality checks on CharSequence,
 * JSON conversion of a map through GsonUtils, and a non-null check.
 */
package com.yh.sdk.common.log;

import com.yh.sdk.common.util.GsonUtils;

import java.util.Map;
import java.util.Objects;

final class Utils {

    private Utils() {
    }

    static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Compares by content across CharSequence types. The same reference, including both null,
     * gives true; a single null or a length mismatch gives false. Two Strings use String.equals,
     * and other types are compared character by character. For example, a StringBuilder holding
     * "ab" equals the String "ab".
     */
    static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) return true;
        int length;
        if (a != null && b != null && (length = a.length()) == b.length()) {
            if (a instanceof String && b instanceof String) {
                return a.equals(b);
            } else {
                for (int i = 0; i < length; i++) {
                    if (a.charAt(i) != b.charAt(i)) return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null both for null input and when GsonUtils throws, so a caller cannot tell the two
     * cases apart.
     */
    public static String toJSONString(Map<String, Object> data) {
        if (data == null) {
            return null;
        }
        try {
            return GsonUtils.toJson(data);
        } catch (Exception ignore) {
        }
        return null;
    }


    /**
     * Returns its argument unchanged and throws NullPointerException when it is null.
     */
    static <T> T checkNotNull(T obj) {
        return Objects.requireNonNull(obj);
    }

}
