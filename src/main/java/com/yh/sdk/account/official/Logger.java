package com.yh.sdk.account.official;

import com.yh.sdk.account.util2.AccountLogger;

/**
 * Debug and error lines of the account module, into its log.
 */
public final class Logger {

    public static void d(String message) {
        AccountLogger.LOGGER.d(message);
    }

    public static void e(String message) {
        AccountLogger.LOGGER.e(message);
    }
}
