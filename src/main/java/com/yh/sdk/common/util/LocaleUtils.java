/*
 * Works out the device's language and country codes from the Context's resource configuration.
 * getLocale takes the first entry of the locale list on API 24 and above, otherwise the single
 * configured locale, and falls back to Locale.getDefault(). getLanguage remaps a few codes in
 * patchDeviceLanguageCode, then turns LANGUAGE_ZH into LANGUAGE_HANS or LANGUAGE_HANT using the
 * script or the country.
 */
package com.yh.sdk.common.util;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import com.yh.sdk.common.Resources;

import java.util.Locale;

/**
 * 语言工具类
 */
public class LocaleUtils {

    /**
     * These comparison strings are read once from Resources.get when the class loads and are
     * always compared case-insensitively.
     */
    private static final String LANGUAGE_ZH = Resources.get(
            new byte[]{},
            new byte[]{});
    private static final String LANGUAGE_HANS = Resources.get(
            new byte[]{},
            new byte[]{});
    private static final String LANGUAGE_HANT = Resources.get(
            new byte[]{},
            new byte[]{});

    private static final String COUNTRY_CN = Resources.get(
            new byte[]{},
            new byte[]{});

    public static Locale getLocale(Context context) {

        Locale locale;

        //android 7.0有多语言设置获取顶部的语言
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList localeList = context.getResources().getConfiguration().getLocales();
            // An empty locale list yields null here, which the fallback below replaces, so the
            // method never returns null.
            locale = localeList.isEmpty() ? null : localeList.get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }

        if (locale == null) {
            locale = Locale.getDefault();
        }

        return locale;
    }

    /**
     * 获取当前语言 Code
     * @return 当前手机系统语言
     */
    public static String getLanguage(Context context) {
        Locale locale = getLocale(context);
        String language = patchDeviceLanguageCode(locale.getLanguage());
        if (LANGUAGE_ZH.equalsIgnoreCase(language)) {
            if (Build.VERSION.SDK_INT >= 21) {
                // Locale.getScript() needs API 21. A matching script is returned in lower case
                // rather than as the constant, and any other script falls through to the country
                // test.
                String script = locale.getScript().toLowerCase();
                if (LANGUAGE_HANS.equalsIgnoreCase(script) || LANGUAGE_HANT.equalsIgnoreCase(script)) return script;
            }

            // Example: language LANGUAGE_ZH with no matching script and country COUNTRY_CN gives
            // LANGUAGE_HANS; any other country gives LANGUAGE_HANT.
            return (COUNTRY_CN.equalsIgnoreCase(getCountry(context))) ? LANGUAGE_HANS : LANGUAGE_HANT;
        } else {
            return language;
        }
    }

    /**
     * Replaces three specific language codes read from Resources.get with other codes and returns
     * every other code unchanged; null passes through.
     */
    private static String patchDeviceLanguageCode(String srcLanguage) {
        String language = srcLanguage;

        if (language == null) {
            return null;
        }

        if (language.equalsIgnoreCase(Resources.get(
                new byte[]{},
                new byte[]{}))) {
            language = Resources.get(
                    new byte[]{},
                    new byte[]{});
        } else if (language.equalsIgnoreCase(Resources.get(
                new byte[]{},
                new byte[]{}))) {
            language = Resources.get(
                    new byte[]{},
                    new byte[]{});
        } else if (language.equalsIgnoreCase(Resources.get(
                new byte[]{},
                new byte[]{}))) {
            language = Resources.get(
                    new byte[]{},
                    new byte[]{});
        }

        return language;
    }

    /**
     * 获取当前国家 Code
     * 返回值详情见 ISO 3166-1 alpha-2 标准
     */
    public static String getCountry(Context context) {
        Locale locale = getLocale(context);
        return locale.getCountry();
    }

    public static String getLocaleToString(Context context) {
        // Joins getLanguage and getCountry with a separator from Resources.get; each part reads
        // the locale again.
        return getLanguage(context) + Resources.get(
                new byte[]{},
                new byte[]{}) + getCountry(context);
    }
}
