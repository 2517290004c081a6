/*
 * Prints log entries to the console through a pretty format strategy, using a lazily created
 * singleton that prints only in debuggable app builds.
 */
package com.yh.sdk.core.log;

import com.yh.sdk.common.log.FormatStrategy;
import com.yh.sdk.common.log.PrettyFormatStrategy;
import com.yh.sdk.common.util.AppInfoUtils;

import java.util.Map;

public class LogConsoleAdapter extends BaseLogAdapter {

    private final FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder().build();

    private static class Holder {
        private static final LogConsoleAdapter INSTANCE = new LogConsoleAdapter();
    }

    public static LogConsoleAdapter getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        // Both checks must pass, so release builds print nothing and debug builds still drop
        // priorities below the shared level.
        return AppInfoUtils.isAppDebuggable() && super.isLoggable(priority, tag);
    }

    @Override
    public void log(int level, int action, String tag, String msg, String throwable, Map<String, String> data) {
        // Only level, tag, message and throwable text reach the formatter; action and data are
        // ignored here.
        formatStrategy.log(level, tag, msg, throwable);
    }

    private LogConsoleAdapter() {
    }

}
