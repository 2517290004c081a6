/*
 * Holds one shared LoggerPrinter, tagged with this module's name and version, through which
 * EventReporter writes its events.
 */
package com.yh.sdk.account.util2;

import com.yh.sdk.common.log.ILogUtils;
import com.yh.sdk.common.log.LoggerPrinter;
import com.yh.sdk.common.log.Printer;

public class AccountLogger implements ILogUtils {
    public static final Printer LOGGER = new LoggerPrinter("com.yh.sdk:aggaccount-official-bun", "3.0.2");

}
