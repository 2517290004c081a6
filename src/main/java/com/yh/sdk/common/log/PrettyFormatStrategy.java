/*
 * Each log call emits one bordered block through the log strategy, with one strategy call per
 * line. The block holds the top border, the thread name, a divider, the message lines, another
 * divider with the data lines only when data is non-empty, and then the bottom border. The builder
 * supplies the strategy, which is LogcatLogStrategy unless replaced.
 */
package com.yh.sdk.common.log;

/**
 * Formats one log entry as a bordered block (thread, message, then any data) and hands each line
 * to the log strategy, Logcat by default.
 */
public class PrettyFormatStrategy implements FormatStrategy {

    private static final String TOP = "┌────────────────────────────────────────────────────────";
    private static final String MIDDLE = "├┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄";
    private static final String BOTTOM = "└────────────────────────────────────────────────────────";
    private static final String LEFT = "│ ";

    private final LogStrategy logStrategy;

    private PrettyFormatStrategy(Builder builder) {
        logStrategy = builder.logStrategy;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String tag, String message, String data) {
        logStrategy.log(priority, tag, TOP);
        logStrategy.log(priority, tag, LEFT + "Thread: " + Thread.currentThread().getName());
        logStrategy.log(priority, tag, MIDDLE);
        logLines(priority, tag, message);
        // Null or empty data leaves out the second section entirely, so a one-line message
        // produces a five-line block.
        if (data != null && !data.isEmpty()) {
            logStrategy.log(priority, tag, MIDDLE);
            logLines(priority, tag, data);
        }
        logStrategy.log(priority, tag, BOTTOM);
    }

    private void logLines(int priority, String tag, String text) {
        // String.valueOf turns a null message into the text "null" instead of throwing. Each
        // newline starts a new prefixed row; for example, "a\nb" logs two rows.
        for (String line : String.valueOf(text).split("\n")) {
            logStrategy.log(priority, tag, LEFT + line);
        }
    }

    public static class Builder {
        private LogStrategy logStrategy = new LogcatLogStrategy();

        public Builder logStrategy(LogStrategy strategy) {
            logStrategy = strategy;
            return this;
        }

        public PrettyFormatStrategy build() {
            return new PrettyFormatStrategy(this);
        }
    }
}
