package com.yh.sdk.component;

/**
 * Names of a component's stores (preferences, MMKV ids, files), kept apart per app: the app's package, then the name.
 */
public final class ComNameUtils {

    private ComNameUtils() {
    }

    public static String getName(String name) {
        return Component.getApplication().getPackageName() + "_" + name;
    }
}
