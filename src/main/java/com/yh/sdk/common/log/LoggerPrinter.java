/*
 * Turns leveled logging calls into entries that are fanned out to every registered LogAdapter.
 * Each d, i, w and e overload fills in a default preset or null data and ends in the private log
 * method with the matching Log priority. The adapters sit in one static list shared by all
 * instances, so an adapter registered once receives entries from every printer, including printers
 * created before it was added. An instance holds only its combined tag and an optional extras map,
 * and passes both to adapters unchanged.
 */
package com.yh.sdk.common.log;

import android.util.Log;

import androidx.annotation.NonNull;

import com.yh.sdk.common.Resources;
import com.yh.sdk.common.log.annotation.LogLevelType;
import com.yh.sdk.common.log.annotation.LogPresetType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoggerPrinter implements Printer {

    /**
     * Adapters are called in the order they were registered, and an adapter added twice is called
     * twice per entry.
     */
    private static final List<LogAdapter> sGlobalLogAdapter = new ArrayList<>();

    /**
     * Built once in the constructor from appName, a separator string from Resources.get, and tag.
     * Because string concatenation turns null into the text "null", a null appName or tag still
     * produces a tag.
     */
    private final String tag;
    /**
     * May be null. It is stored by reference and not copied, so later changes made by the caller
     * appear in subsequent entries.
     */
    private final Map<String, String> extras;

    public LoggerPrinter(String appName, String tag) {
        this(appName, tag, null);
    }

    public LoggerPrinter(String appName, String tag, Map<String, String> extras) {
        this.tag = appName + Resources.get(new byte[]{}, new byte[]{}) + tag;
        this.extras = extras;
    }

    @Override
    public void d(String message) {
        d(message, LogPreset.PRESET_NORMAL);
    }

    @Override
    public void d(String message, @LogPresetType int logPreset) {
        // The String cast selects the String-data overload; a bare null would match both the Map
        // and String overloads and would not compile.
        d(message, (String) null, logPreset);
    }

    @Override
    public void d(String message, Map<String, Object> data) {
        d(message, data, LogPreset.PRESET_NORMAL);
    }

    @Override
    public void d(String message, Map<String, Object> data, @LogPresetType int logPreset) {
        // The map becomes JSON inside log, and only if at least one adapter accepts the entry.
        log(Log.DEBUG, message, data, logPreset);
    }

    @Override
    public void d(String message, String data) {
        d(message, data, LogPreset.PRESET_NORMAL);
    }

    @Override
    public void d(String message, String data, @LogPresetType int logPreset) {
        log(Log.DEBUG, message, data, logPreset);
    }

    @Override
    public void i(String message) {
        i(message, LogPreset.PRESET_NORMAL);
    }

    @Override
    public void i(String message, @LogPresetType int logPreset) {
        i(message, (String) null, logPreset);
    }

    @Override
    public void i(String message, Map<String, Object> data) {
        i(message, data, LogPreset.PRESET_NORMAL);
    }

    @Override
    public void i(String message, Map<String, Object> data, @LogPresetType int logPreset) {
        log(Log.INFO, message, data, logPreset);
    }

    @Override
    public void i(String message, String data) {
        i(message, data, LogPreset.PRESET_NORMAL);
    }

    @Override
    public void i(String message, String data, @LogPresetType int logPreset) {
        log(Log.INFO, message, data, logPreset);
    }

    @Override
    public void w(String message) {
        w(message, LogPreset.PRESET_NORMAL);
    }

    @Override
    public void w(String message, @LogPresetType int logPreset) {
        w(message, (String) null, logPreset);
    }

    @Override
    public void w(String message, Map<String, Object> data) {
        w(message, data, LogPreset.PRESET_NORMAL);
    }

    @Override
    public void w(String message, Map<String, Object> data, @LogPresetType int logPreset) {
        log(Log.WARN, message, data, logPreset);
    }

    @Override
    public void w(String message, String data) {
        w(message, data, LogPreset.PRESET_NORMAL);
    }

    @Override
    public void w(String message, String data, @LogPresetType int logPreset) {
        log(Log.WARN, message, data, logPreset);
    }

    @Override
    public void e(String message) {
        e(message, LogPreset.PRESET_NORMAL);
    }

    @Override
    public void e(String message, @LogPresetType int logPreset) {
        e(message, (String) null, logPreset);
    }

    @Override
    public void e(String message, Map<String, Object> data) {
        e(message, data, LogPreset.PRESET_NORMAL);
    }

    @Override
    public void e(String message, Map<String, Object> data, @LogPresetType int logPreset) {
        log(Log.ERROR, message, data, logPreset);
    }

    @Override
    public void e(String message, String data) {
        e(message, data, LogPreset.PRESET_NORMAL);
    }

    @Override
    public void e(String message, String data, @LogPresetType int logPreset) {
        log(Log.ERROR, message, data, logPreset);
    }

    /**
     * Utils.checkNotNull throws NullPointerException on null before the add, so neither
     * registration method puts null into the list.
     */
    public static void addGlobalAdapter(@NonNull LogAdapter logAdapter) {
        sGlobalLogAdapter.add(Utils.checkNotNull(logAdapter));
    }

    /**
     * Adds the adapters in argument order. A null element throws partway through and leaves the
     * earlier elements registered. A null array throws before anything is added.
     */
    public static void addGlobalAdapters(LogAdapter... logAdapters) {
        for (LogAdapter logAdapter : logAdapters) {
            sGlobalLogAdapter.add(Utils.checkNotNull(logAdapter));
        }
    }

    /**
     * Converts the data at most once per call, at the first adapter whose isLoggable returns true,
     * and passes the same string to each later adapter that accepts. If no adapter accepts, no
     * conversion happens. A Map goes through Utils.toJSONString and any other object through
     * toString. Any Throwable from an adapter or from the conversion is caught, which also skips
     * the adapters after the one that threw.
     */
    @SuppressWarnings("unchecked")
    private void log(@LogLevelType int logLevelType, String message, Object data, @LogPresetType int logPresetType) {
        try {
            String dataString = null;
            // A separate flag is needed because dataString can stay null after conversion, from
            // null data or a failed JSON conversion, and null must not cause a second attempt.
            boolean formatted = false;
            for (LogAdapter adapter : sGlobalLogAdapter) {
                if (adapter.isLoggable(logLevelType, tag)) {
                    if (!formatted) {
                        if (data != null) {
                            // The cast is unchecked at runtime, so the key types of the map are
                            // not verified here.
                            if (data instanceof Map) {
                                dataString = Utils.toJSONString((Map<String, Object>) data);
                            } else {
                                dataString = data.toString();
                            }
                        }
                        formatted = true;
                    }
                    adapter.log(logLevelType, logPresetType, tag, message, dataString, extras);
                }
            }
        } catch (Throwable ignore) {
            // Failures never reach the caller of d, i, w or e; the stack trace goes to standard
            // error instead.
            ignore.printStackTrace();
        }
    }

}
