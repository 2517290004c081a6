package com.bytedance.ttgame.tob.common.host.framework.util;

/** Part of the host SDK stand-in: a 64-bit hash of a text (FNV-1a over its UTF-16 units); 0 for null. */
public class HashUtil {

    public static long longHashCode(String text) {
        if (text == null) return 0;
        long hash = 0xcbf29ce484222325L;
        for (int i = 0; i < text.length(); i++) {
            hash ^= text.charAt(i);
            hash *= 0x100000001b3L;
        }
        return hash;
    }
}
