/*
 * Contract for emitting one already formatted message at a priority under a tag.
 */
package com.yh.sdk.common.log;

import androidx.annotation.NonNull;

public interface LogStrategy {

    void log(int priority, String tag, @NonNull String message);

}
