/*
 * Provides one shared Printer for core logging, plus two helpers that log debug messages behind a
 * prefix resolved from Resources.
 */
package com.yh.sdk.core.util;

import com.yh.sdk.common.log.ILogUtils;
import com.yh.sdk.common.log.LoggerPrinter;
import com.yh.sdk.common.log.Printer;
import com.yh.sdk.core.Resources;

/**
 * 核心的日志工具类
 */
public final class CoreLogUtils implements ILogUtils {

    public static final Printer Log = new LoggerPrinter(Resources.get(new byte[]{}, new byte[]{}), Resources.get(new byte[]{}, new byte[]{}));

    /**
     * Concatenates the resolved prefix with info and logs it at debug level through Log; a null
     * info is appended as the text null.
     */
    public static void unityCallbackDebug(final String info) {
        Log.d(Resources.get(new byte[]{}, new byte[]{}) + info);
    }

    public static void unityInvokeDebug(final String info) {
        Log.d(Resources.get(new byte[]{}, new byte[]{}) + info);
    }
}
