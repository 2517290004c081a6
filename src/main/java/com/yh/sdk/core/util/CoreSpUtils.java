/*
 * Wraps one private SharedPreferences file in static typed getters and setters; the file is opened
 * once, when the class loads, from the application held by YHSDK. Every setter opens a fresh
 * editor and commits with apply, so the in-memory value changes at once while the disk write
 * happens in the background. The one-argument getters forward to the two-argument ones with fixed
 * defaults: false, 0, 0L, an empty string, or null for string sets.
 */
package com.yh.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yh.sdk.core.Resources;
import com.yh.sdk.core.core.YHSDK;

import java.util.Map;
import java.util.Set;

/**
 * Sp工具类
 *
 */
public class CoreSpUtils {
    public static final String SP_NAME = Resources.get(new byte[]{}, new byte[]{});
    /**
     * Resolved during class initialization, so if getApplication() returns null here the static
     * initializer throws and every later use of the class fails.
     */
    private static final SharedPreferences sPreferences = YHSDK.sharedInstance()
            .getApplication()
            .getSharedPreferences(
                    Resources.get(new byte[]{}, new byte[]{}),
                    Context.MODE_PRIVATE
            );

    public static Map<String, ?> getAll() {
        return sPreferences.getAll();
    }

    /**
     * The boxed default is unboxed for the call, so passing null throws NullPointerException; the
     * same holds for getFloat, putBoolean and putFloat.
     */
    public static boolean getBoolean(String key, Boolean defaultValue) {
        return sPreferences.getBoolean(key, defaultValue);
    }

    public static Float getFloat(String key, Float defaultValue) {
        return sPreferences.getFloat(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return sPreferences.getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return sPreferences.getLong(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return sPreferences.getString(key, defaultValue);
    }

    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        return sPreferences.getStringSet(key, defaultValue);
    }

    public static void putBoolean(String key, Boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static void putFloat(String key, Float value) {
        sPreferences.edit().putFloat(key, value).apply();
    }

    public static void putInt(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        sPreferences.edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }

    public static void putStringSet(String key, Set<String> value) {
        sPreferences.edit().putStringSet(key, value).apply();
    }

    public static void remove(String key) {
        sPreferences.edit().remove(key).apply();
    }

    // --------------- 使用默认值 ---------------------

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static Float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static String getString(String key) {
        // With an empty-string default, an absent key yields "" rather than null, which lets
        // callers test the result with isEmpty() directly.
        return getString(key, "");
    }

    public static Set<String> getStringSet(String key) {
        // Unlike the other defaults, an absent key here returns null, so callers must check before
        // iterating.
        return getStringSet(key, null);
    }
}
