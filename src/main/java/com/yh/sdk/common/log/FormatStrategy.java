/*
 * Contract for writing one log entry from a priority, an optional tag, a message and a data
 * string.
 */
package com.yh.sdk.common.log;

import androidx.annotation.Nullable;

import com.yh.sdk.common.log.annotation.LogLevelType;

public interface FormatStrategy {

    void log(@LogLevelType int priority, @Nullable String tag, @Nullable String message, @Nullable String data);

}
