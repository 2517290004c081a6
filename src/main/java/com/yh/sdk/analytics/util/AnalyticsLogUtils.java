/*
 * Holds one shared Printer, built with the analytics module tag and a version string, for this
 * module's logging.
 */
package com.yh.sdk.analytics.util;

import com.yh.sdk.common.log.ILogUtils;
import com.yh.sdk.common.log.LoggerPrinter;
import com.yh.sdk.common.log.Printer;

public class AnalyticsLogUtils implements ILogUtils {
    public static final Printer Log =
            new LoggerPrinter("com.yh.sdk:analytics", "3.0.2");
}
