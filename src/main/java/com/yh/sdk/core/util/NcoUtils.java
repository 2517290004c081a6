/*
 * Declares three static native methods whose implementations come from a native library loaded
 * when the class initializes; if loading fails, the error surfaces during that initialization.
 */
package com.yh.sdk.core.util;

import com.yh.sdk.core.Resources;

import kotlin.jvm.JvmStatic;

/**
 * 本地库方法的入口
 */
public final class NcoUtils {

    private NcoUtils() {

    }

    public static final NcoUtils INSTANCE = new NcoUtils();

    @JvmStatic
    public static final native String readData(final String nao);

    @JvmStatic
    public static final native String readDataParam(final String params);

    @JvmStatic
    public static final native void init(String bh, String rn);

    static {
        System.loadLibrary(Resources.get(new byte[]{}, new byte[]{}));
    }
}
