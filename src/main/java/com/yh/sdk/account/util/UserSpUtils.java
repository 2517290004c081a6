/*
 * Wraps one private SharedPreferences file named "yh_user_cache" in static typed getters and
 * setters, so user data is read and written by key without passing a Context. The file is opened
 * once, when the class is first used, from YHSDK's application, so YHSDK must already hold its
 * application before any member here is touched. Writes go through apply(), which updates memory
 * at once and writes to disk in the background.
 */
package com.yh.sdk.account.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yh.sdk.core.core.YHSDK;

import java.util.Map;
import java.util.Set;

public class UserSpUtils {
    private final static String SP_NAME = "yh_user_cache";
    /**
     * Set only by init; every method reads it and assumes it is non-null.
     */
    private static SharedPreferences sPreferences;

    static {
        init();
    }

    private static void init() {
        sPreferences = YHSDK.sharedInstance().getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, Boolean b) {
        sPreferences.edit().putBoolean(key, b).apply();
    }

    public static boolean getBoolean(String key, Boolean defaultB) {
        return sPreferences.getBoolean(key, defaultB);
    }

    public static boolean getBoolean(String key) {
        return sPreferences.getBoolean(key, false);
    }

    public static void putFloat(String key, Float v) {
        sPreferences.edit().putFloat(key, v).apply();
    }

    /**
     * defaultF is unboxed for the platform call, so it must not be null.
     */
    public static Float getFloat(String key, Float defaultF) {
        return sPreferences.getFloat(key, defaultF);
    }

    public static Float getFloat(String key) {
        return sPreferences.getFloat(key, 0F);
    }

    public static void putInt(String key, int v) {
        sPreferences.edit().putInt(key, v).apply();
    }

    public static int getInt(String key, int defaultI) {
        return sPreferences.getInt(key, defaultI);
    }

    public static int getInt(String key) {
        return sPreferences.getInt(key, 0);
    }

    public static void putLong(String key, long v) {
        sPreferences.edit().putLong(key, v).apply();
    }

    public static long getLong(String key, long defaultL) {
        return sPreferences.getLong(key, defaultL);
    }

    public static long getLong(String key) {
        return sPreferences.getLong(key, 0L);
    }

    public static void putString(String key, String v) {
        sPreferences.edit().putString(key, v).apply();
    }

    public static String getString(String key, String defaultS) {
        return sPreferences.getString(key, defaultS);
    }

    public static String getString(String key) {
        // Absent keys read as "" here, but as null from getStringSet(String).
        return sPreferences.getString(key, "");
    }

    public static void putStringSet(String key, Set<String> set) {
        sPreferences.edit().putStringSet(key, set).apply();
    }

    public static Set<String> getStringSet(String key, Set<String> defaultSet) {
        return sPreferences.getStringSet(key, defaultSet);
    }

    public static Set<String> getStringSet(String key) {
        return sPreferences.getStringSet(key, null);
    }

    /**
     * Returns all stored entries keyed by name, mixing the value types written by the setters
     * above.
     */
    public static Map<String, ?> getAll() {
        return sPreferences.getAll();
    }

    /**
     * Removing an absent key changes nothing; like the setters, it is applied asynchronously.
     */
    public static void remove(String key) {
        sPreferences.edit().remove(key).apply();
    }
}
