/*
 * Wraps one private SharedPreferences file behind static typed getters and setters, and the file
 * is opened once in the static initializer. Each getter either uses a fixed fallback (0, empty
 * string, null or false) or takes one from the caller. Each setter writes a single key through its
 * own editor with apply(), so the new value shows in memory at once and reaches disk in the
 * background.
 */
package com.yh.sdk.account.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.core.core.YHSDK;

import java.util.Map;
import java.util.Set;

public class PrefsStore {

    private final static String prefsName;
    private static SharedPreferences prefs;

    static {
        prefsName = StringDecoder.decode(new byte[]{}, new byte[]{});
        // This runs during class initialization, so the SDK application must be available before
        // any PrefsStore member is first touched; if the call fails here, the class cannot be
        // initialized and stays unusable.
        initPrefs();
    }

    private static void initPrefs(){
        prefs = YHSDK.sharedInstance().getApplication().getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public static int getIntOr(String key, int resultIfMissing) {
        return prefs.getInt(key, resultIfMissing);
    }

    public static long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public static long getLongOr(String key, long resultIfMissing) {
        return prefs.getLong(key, resultIfMissing);
    }

    public static String getString(String key) {
        return prefs.getString(key, "");
    }

    public static String getStringOr(String key, String resultIfMissing) {
        return prefs.getString(key, resultIfMissing);
    }

    public static Set<String> getStringSet(String key) {
        // A missing key returns null rather than an empty set, so callers must check for null
        // before iterating.
        return prefs.getStringSet(key, null);
    }

    public static Set<String> getStringSetOr(String key, Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }

    public static void putInt2(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void putLong2(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static void putString2(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void putStringSet2(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    public static void remove2(String key) {
        prefs.edit().remove(key).apply();
    }

    public static Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public static boolean getBooleanOrFalse(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * Passing a null resultIfMissing throws NullPointerException when it is unboxed, even if the
     * key exists.
     */
    public static boolean getBoolean(String key, Boolean resultIfMissing) {
        return prefs.getBoolean(key, resultIfMissing);
    }

    public static Float getFloatOrZero(String key) {
        return prefs.getFloat(key, 0);
    }

    public static Float getFloat(String key, Float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    /**
     * A null value throws NullPointerException on unboxing before anything is written; putBoolean2
     * behaves the same way.
     */
    public static void putFloat2(String key, Float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public static void putBoolean2(String key, Boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
