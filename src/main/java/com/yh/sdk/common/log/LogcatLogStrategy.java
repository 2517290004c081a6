/*
 * Writes each message straight to Android logcat with Log.println, and substitutes DEFAULT_TAG
 * when the tag is null.
 */
package com.yh.sdk.common.log;

import android.util.Log;

import androidx.annotation.NonNull;

import com.yh.sdk.common.Resources;

class LogcatLogStrategy implements LogStrategy {

    static final String DEFAULT_TAG = Resources.get(new byte[]{},
            new byte[]{});

    @Override
    public void log(int priority, String tag, @NonNull String message) {
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, message);
    }

}
