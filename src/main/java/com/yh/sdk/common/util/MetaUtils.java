/*
 * Reads the application's manifest meta-data Bundle once, in the static initializer, and exposes
 * typed getters with defaults over it. The initializer calls methods on
 * Component.getApplication(), so that must return the application before this class is first used.
 */
package com.yh.sdk.common.util;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.yh.sdk.component.Component;

/**
 * 获取清单文件 Meta 数据工具类
 */
public class MetaUtils {

    private static Bundle sMetaData;

    static {
        try {
            sMetaData = Component.getApplication().getPackageManager()
                    .getApplicationInfo(Component.getApplication().getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed lookup, or an app without meta-data, leaves null here. An empty Bundle is used
        // instead, so every getter returns its default.
        if (sMetaData == null)
            sMetaData = new Bundle();
    }

    private MetaUtils() {
    }

    public static Object get(String key) {
        return sMetaData.get(key);
    }

    public static boolean getBoolean(String key, Boolean defaultValue) {
        // defaultValue is unboxed for Bundle.getBoolean, so a null default throws
        // NullPointerException.
        return sMetaData.getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        return sMetaData.getBoolean(key, false);
    }

    public static float getFloat(String key, float defaultValue) {
        return sMetaData.getFloat(key, defaultValue);
    }

    public static float getFloat(String key) {
        return sMetaData.getFloat(key, (float) 0);
    }

    public static int getInt(String key, int defaultValue) {
        // Bundle returns the default both for a missing key and for a value stored under another
        // type.
        return sMetaData.getInt(key, defaultValue);
    }

    public static int getInt(String key) {
        return sMetaData.getInt(key, 0);
    }

    public static long getLong(String key, long defaultValue) {
        return sMetaData.getLong(key, defaultValue);
    }

    public static long getLong(String key) {
        return sMetaData.getLong(key, 0);
    }

    public static String getString(String key, String defaultValue) {
        return sMetaData.getString(key, defaultValue);
    }

    public static String getString(String key) {
        return sMetaData.getString(key, "");
    }
}
