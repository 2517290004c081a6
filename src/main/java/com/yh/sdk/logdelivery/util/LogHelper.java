/*
 * Supplies one shared Printer built from two decoded strings, and a static log method that passes
 * each message, with a decoded prefix, to that printer.
 */
package com.yh.sdk.logdelivery.util;

import com.yh.sdk.common.log.ILogUtils;
import com.yh.sdk.common.log.LoggerPrinter;
import com.yh.sdk.common.log.Printer;
import com.yh.sdk.logdelivery.codec.StringDecoder;

public class LogHelper implements ILogUtils {

    /**
     * Built once when the class loads, and shared by every log call.
     */
    public static final Printer printer =
            new LoggerPrinter(StringDecoder.decode(new byte[] {},
                    new byte[] {}),
            StringDecoder.decode(new byte[] {},
                    new byte[] {}));

    public static void log(String msg) {
        // The prefix is decoded again on each call rather than cached.
        printer.d(StringDecoder.decode(new byte[] {},
                new byte[] {}) + msg);
    }
}
