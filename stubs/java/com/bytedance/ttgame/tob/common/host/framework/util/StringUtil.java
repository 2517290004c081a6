package com.bytedance.ttgame.tob.common.host.framework.util;

/** Part of the host SDK stand-in. */
public class StringUtil {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
