/*
 * Contract for a log sink that LoggerPrinter drives: isLoggable is asked first with the priority
 * and tag, and log is called only when it returns true, receiving the preset, data string and
 * extra key-value pairs.
 */
package com.yh.sdk.common.log;

import androidx.annotation.Nullable;

import com.yh.sdk.common.log.annotation.LogLevelType;
import com.yh.sdk.common.log.annotation.LogPresetType;

import java.util.Map;

public interface LogAdapter {

    boolean isLoggable(@LogLevelType int priority, @Nullable String tag);

    void log(
            @LogLevelType int priority,
            @LogPresetType int preset,
            @Nullable String tag,
            @Nullable String message,
            @Nullable String data,
            @Nullable Map<String, String> extras
    );

}
