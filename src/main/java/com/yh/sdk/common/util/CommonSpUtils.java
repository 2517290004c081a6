package com.yh.sdk.common.util;

/**
 * Small string values of the common layer (device ids), kept in the app's MMKV store.
 */
public final class CommonSpUtils {

    private CommonSpUtils() {
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return AppMMKV.INSTANCE.getMmkv().decodeString(key, defValue);
    }

    public static void putString(String key, String value) {
        AppMMKV.INSTANCE.getMmkv().encode(key, value);
    }
}
