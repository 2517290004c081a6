/*
 * One shared printer for this layer's logs, created once with the two tags shown.
 */
package com.yh.sdk.common.util;

import com.yh.sdk.common.log.ILogUtils;
import com.yh.sdk.common.log.LoggerPrinter;
import com.yh.sdk.common.log.Printer;

/**
 * The common layer's logger.
 */
public final class CommonLogUtils implements ILogUtils {

    public static final Printer Log = new LoggerPrinter("YHSDK", "common");
}
