/*
 * Wraps one private SharedPreferences file so the push module can store and read typed values
 * through static calls. The preferences object is looked up once, when the class is first loaded,
 * so the SDK's application must be available by then. Writes use apply, which returns before the
 * data reaches disk, while remove uses commit. The one-argument getters fall back to false, 0, an
 * empty string or null when the key is missing.
 */
package com.yh.sdk.push.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yh.sdk.core.core.YHSDK;

import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences Utils.
 *
 * <p>SharedPreferences 的工具封装
 */
public class PushSpUtils {
  private static final String SP_NAME = "yh_push_cache";

  /**
   * Resolved in the static initializer; if this lookup throws, class initialisation fails and
   * later uses of the class fail too.
   */
  private static final SharedPreferences sPreferences =
      YHSDK.sharedInstance().getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

  public static void putBoolean(String key, Boolean value) {
    sPreferences.edit().putBoolean(key, value).apply();
  }

  public static boolean getBoolean(String key, Boolean defValue) {
    return sPreferences.getBoolean(key, defValue);
  }

  public static boolean getBoolean(String key) {
    return sPreferences.getBoolean(key, false);
  }

  public static void putFloat(String key, Float value) {
    sPreferences.edit().putFloat(key, value).apply();
  }

  public static Float getFloat(String key, Float defValue) {
    return sPreferences.getFloat(key, defValue);
  }

  public static Float getFloat(String key) {
    return sPreferences.getFloat(key, 0f);
  }

  public static void putInt(String key, int value) {
    sPreferences.edit().putInt(key, value).apply();
  }

  public static int getInt(String key, int defValue) {
    return sPreferences.getInt(key, defValue);
  }

  public static int getInt(String key) {
    return sPreferences.getInt(key, 0);
  }

  public static void putLong(String key, long value) {
    sPreferences.edit().putLong(key, value).apply();
  }

  public static long getLong(String key, long defValue) {
    return sPreferences.getLong(key, defValue);
  }

  public static long getLong(String key) {
    return sPreferences.getLong(key, 0L);
  }

  public static void putString(String key, String value) {
    sPreferences.edit().putString(key, value).apply();
  }

  public static String getString(String key, String defValue) {
    return sPreferences.getString(key, defValue);
  }

  public static String getString(String key) {
    return sPreferences.getString(key, "");
  }

  public static void putStringSet(String key, Set<String> value) {
    sPreferences.edit().putStringSet(key, value).apply();
  }

  public static Set<String> getStringSet(String key, Set<String> defValue) {
    return sPreferences.getStringSet(key, defValue);
  }

  /**
   * Unlike the other one-argument getters, this returns null rather than an empty value when the
   * key is absent.
   */
  public static Set<String> getStringSet(String key) {
    return sPreferences.getStringSet(key, null);
  }

  /**
   * Returns every stored key with its value, so the values are of mixed types.
   */
  public static Map<String, ?> getAll() {
    return sPreferences.getAll();
  }

  /**
   * Uses commit, so the removal is written synchronously on the calling thread, unlike the put
   * methods.
   */
  public static void remove(String key) {
    sPreferences.edit().remove(key).commit();
  }
}
