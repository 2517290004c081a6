package com.yh.sdk.common.util;

import java.io.Closeable;

/**
 * Small helpers for objects that need care.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /** Closes it if there is one, ignoring what closing throws. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
