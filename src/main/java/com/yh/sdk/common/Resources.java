package com.yh.sdk.common;

import androidx.annotation.NonNull;

import com.yh.thirdsdk.resources.Resource;

public final class Resources {

    private static final Resource IMPL = new Resource();

    public static String get(@NonNull byte[] xorBuff, @NonNull byte[] dataBuf) {
        return IMPL.get(xorBuff, dataBuf);
    }

}
