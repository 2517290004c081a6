package com.yh.sdk.core;

import com.yh.thirdsdk.resources.Resource;

public final class Resources {
    private static final Resource IMPL = new Resource();

    public static String get(byte[] key, byte[] data) {
        return IMPL.get(key, data);
    }
}
