/*
 * Static typed wrappers around one private SharedPreferences file named analytics_sdk.cache. The
 * file is opened once, when the class initializes, from the Application held by YHSDK, so that
 * application must be available before any method here is first called. Each put uses apply, which
 * updates memory at once and writes to disk in the background.
 */
package com.yh.sdk.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yh.sdk.core.core.YHSDK;

import java.util.Map;
import java.util.Set;

public class LoggerSpUtils {

    private static final String SP_NAME = "analytics_sdk.cache";
    /**
     * If this static initializer throws, the class fails with ExceptionInInitializerError, and
     * later uses get NoClassDefFoundError.
     */
    private static final SharedPreferences sPreferences =
            YHSDK.sharedInstance().getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

    /**
     * The value is boxed, so passing null unboxes it and throws NullPointerException; a null
     * Boolean or Float default in the getters does the same.
     */
    public static void putBoolean(String key, Boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, Boolean defaultValue) {
        return sPreferences.getBoolean(key, defaultValue);
    }

    /**
     * The one-argument getters default to false, 0 or 0L; getString defaults to "" but
     * getStringSet defaults to null.
     */
    public static boolean getBoolean(String key) {
        return sPreferences.getBoolean(key, false);
    }

    public static void putFloat(String key, Float value) {
        sPreferences.edit().putFloat(key, value).apply();
    }

    public static Float getFloat(String key, Float defaultValue) {
        return sPreferences.getFloat(key, defaultValue);
    }

    public static Float getFloat(String key) {
        return sPreferences.getFloat(key, 0);
    }

    public static void putInt(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return sPreferences.getInt(key, defaultValue);
    }

    public static int getInt(String key) {
        return sPreferences.getInt(key, 0);
    }

    public static void putLong(String key, long value) {
        sPreferences.edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return sPreferences.getLong(key, defaultValue);
    }

    public static long getLong(String key) {
        return sPreferences.getLong(key, 0);
    }

    public static void putString(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return sPreferences.getString(key, defaultValue);
    }

    public static String getString(String key) {
        return sPreferences.getString(key, "");
    }

    public static void putStringSet(String key, Set<String> value) {
        sPreferences.edit().putStringSet(key, value).apply();
    }

    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        return sPreferences.getStringSet(key, defaultValue);
    }

    public static Set<String> getStringSet(String key) {
        return sPreferences.getStringSet(key, null);
    }

    /**
     * Returns every stored entry with the type it was stored under.
     */
    public static Map<String, ?> getAll() {
        return sPreferences.getAll();
    }
}
