package com.meizu.cloud.pushsdk.util;

/** Part of the Meizu push stand-in (see PushManager): this is no Meizu phone with Flyme. */
public class MzSystemUtils {

    public static boolean isMeizuAndFlyme() {
        return false;
    }
}
