/*
 * Converts Android Log priority integers to level names and back, and narrows a nullable preset
 * number to a known LogPreset value. Both level methods obtain the names from Resources.get, so
 * logLevel(String) recognizes a name only if it equals what the matching Resources.get call
 * returns.
 */
package com.yh.sdk.common.log;

import android.util.Log;

import androidx.annotation.NonNull;

import com.yh.sdk.common.Resources;
import com.yh.sdk.common.log.annotation.LogLevelType;
import com.yh.sdk.common.log.annotation.LogPresetType;

public class LogTransformUtils {

    /**
     * Each listed priority has its own Resources.get call. ASSERT and any integer outside the six
     * Log constants share the final branch.
     */
    @NonNull
    public static String logLevel(@LogLevelType int logLevelType) {
        switch (logLevelType) {
            case Log.VERBOSE:
                return Resources.get(new byte[]{}, new byte[]{});
            case Log.DEBUG:
                return Resources.get(new byte[]{}, new byte[]{});
            case Log.INFO:
                return Resources.get(new byte[]{}, new byte[]{});
            case Log.WARN:
                return Resources.get(new byte[]{}, new byte[]{});
            case Log.ERROR:
                return Resources.get(new byte[]{}, new byte[]{});
            case Log.ASSERT:
            default:
                return Resources.get(new byte[]{}, new byte[]{});
        }
    }

    /**
     * Throws NullPointerException on a null name, because hashCode is called before anything else.
     * The hash only narrows the choice and equals confirms it, so a different string that happens
     * to share a hash still falls through to the final return. Matching is case-sensitive because
     * it uses String.equals.
     */
    public static int logLevel(String logLevelType) {
        // Matched by hash first, then by the decoded level name; unknown names fall back to INFO
        switch (logLevelType.hashCode()) {
            case 351107458:
                if (logLevelType.equals(Resources.get(new byte[]{}, new byte[]{}))) {
                    return Log.VERBOSE;
                }
                break;
            case 95458899:
                if (logLevelType.equals(Resources.get(new byte[]{}, new byte[]{}))) {
                    return Log.DEBUG;
                }
                break;
            case 3237038:
                if (logLevelType.equals(Resources.get(new byte[]{}, new byte[]{}))) {
                    return Log.INFO;
                }
                break;
            case 3641990:
                if (logLevelType.equals(Resources.get(new byte[]{}, new byte[]{}))) {
                    return Log.WARN;
                }
                break;
            case 96784904:
                if (logLevelType.equals(Resources.get(new byte[]{}, new byte[]{}))) {
                    return Log.ERROR;
                }
                break;
            default:
                break;
        }
        return Log.INFO;
    }

    /**
     * A null argument returns PRESET_NORMAL before the switch, which matters because the switch
     * unboxes the Integer and would throw on null. For example, 2 returns PRESET_FULL, while 7 or
     * -1 reaches the default branch and returns PRESET_NORMAL.
     */
    @LogPresetType
    public static int logPresetType(Integer logPresetType) {
        if (logPresetType == null) {
            return LogPreset.PRESET_NORMAL;
        } else {
            switch (logPresetType) {
                case LogPreset.PRESET_TINY:
                    return LogPreset.PRESET_TINY;
                case LogPreset.PRESET_FULL:
                    return LogPreset.PRESET_FULL;
                case LogPreset.PRESET_NORMAL:
                default:
                    return LogPreset.PRESET_NORMAL;
            }
        }
    }

}
