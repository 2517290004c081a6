/*
 * Looks up resource ids by name in the application's own package. Each public method passes its
 * own resource type string from Resources.get to get, which calls Resources.getIdentifier.
 */
package com.yh.sdk.common.util;

import com.yh.sdk.common.Resources;
import com.yh.sdk.component.Component;

/**
 * 获取资源ID工具类
 */
public class ResUtils {

    public static int getId(String resName) {
        return get(resName, Resources.get(
                new byte[]{},
                new byte[]{}));
    }

    public static int getLayout(String resName) {
        return get(resName, Resources.get(
                new byte[]{},
                new byte[]{}));
    }

    public static int getStyle(String resName) {
        return get(resName, Resources.get(
                new byte[]{},
                new byte[]{}));
    }

    public static String getString(String drawableName) {
        // An unknown name resolves to id 0, and Context.getString(0) throws
        // Resources.NotFoundException.
        return Component.getApplication().getString(get(drawableName, Resources.get(
                new byte[]{},
                new byte[]{})));
    }

    public static String getStringById(int resId) {
        return Component.getApplication().getString(resId);
    }

    public static int getDrawable(String drawableName) {
        return get(drawableName, Resources.get(
                new byte[]{},
                new byte[]{}));
    }

    public static int getMipmap(String drawableName) {
        return get(drawableName, Resources.get(
                new byte[]{},
                new byte[]{}));
    }

    public static int getColor(String colorName) {
        return get(colorName, Resources.get(
                new byte[]{},
                new byte[]{}));
    }

    private static int get(String resName, String resType) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers of the
        // int getters must treat 0 as not found.
        return Component.getApplication().getResources().getIdentifier(resName, resType, Component.getApplication().getPackageName());
    }
}
