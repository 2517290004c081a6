/*
 * Static facade over one shared Resource instance that turns a key and data pair into a string.
 */
package com.yh.sdk.core;

import com.yh.thirdsdk.resources.Resource;

import java.nio.charset.StandardCharsets;

public final class Resources {
    private static final Resource IMPL = new Resource();

    public static String get(byte[] key, byte[] data) {
        return IMPL.get(key, data);
    }

    /**
     * The String form encodes both arguments as UTF-8 before delegating.
     */
    public static String get(String key, String data) {
        return IMPL.get(key.getBytes(StandardCharsets.UTF_8), data.getBytes(StandardCharsets.UTF_8));
    }
}
