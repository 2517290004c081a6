/*
 * Gives every log adapter one shared minimum level, so a priority is loggable only when it is at
 * or above sLevel, which starts at INFO.
 */
package com.yh.sdk.core.log;

import android.util.Log;

import com.yh.sdk.common.log.LogAdapter;

/**
 * 这个父类是为了限制日志级别
 */
public abstract class BaseLogAdapter implements LogAdapter {

    private static int sLevel = Log.INFO;

    public static boolean isLoggable(int level) {
        return level >= sLevel;
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return isLoggable(priority);
    }
}
