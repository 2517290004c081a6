/*
 * Turns each log call into a JSON record and writes it to a JsonLogStore. The store is flushed
 * every 15 seconds from a timer thread and whenever the app process pauses. A record combines
 * LogPresetHelper's base data with an event ID built from the client session and an incrementing
 * counter. It also holds a timestamp, level, message, throwable text, the module name and alias
 * parsed from the tag, and a selector from the data map. The preset for the action is added as a
 * JSON string. Records in an older format are written unchanged through logOldEvent.
 */
package com.yh.sdk.core.log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.yh.sdk.common.log.LogTransformUtils;
import com.yh.sdk.common.util.DeviceUtils;
import com.yh.sdk.common.util.GsonUtils;
import com.yh.sdk.core.Resources;
import com.yh.sdk.core.log2.JsonLogStore;
import com.yh.sdk.core.core.YHSDK;
import com.yh.sdk.core.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class LogStoreAdapter extends BaseLogAdapter {

    private static final long FLUSH_INTERVAL = 15;
    /**
     * Counter behind the event ID; atomic so concurrent log calls never share a number within this
     * instance.
     */
    private final AtomicLong id = new AtomicLong();
    private final JsonLogStore yhLogStore;

    private static class Holder {
        private static final LogStoreAdapter INSTANCE = new LogStoreAdapter();
    }

    public static LogStoreAdapter getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void log(int level, int action, String tag, String msg, String throwable, Map<String, String> data) {
        String moduleName = null;
        String alias = null;
        // The first part of the split tag is the module name and the second, if present, the
        // alias; further parts are ignored. For example, a tag without the separator gives only a
        // module name and a null alias.
        String[] nameParts = tag.split(Resources.get(new byte[]{}, new byte[]{}));
        if (nameParts.length > 1) {
            moduleName = nameParts[0];
            alias = nameParts[1];
        } else if (nameParts.length > 0) {
            moduleName = nameParts[0];
        }
        String selector = null;
        if (null != data) {
            selector = data.get(Resources.get(new byte[]{}, new byte[]{}));
        }
        // Any failure while building or writing the record is swallowed, so logging never throws
        // to the caller and that record is dropped.
        try {
            String eventId = YHSDK.sharedInstance().getClientSession()
                    + Resources.get(new byte[]{}, new byte[]{})
                    + id.incrementAndGet();
            Map<String, Object> logData = new HashMap<>(LogPresetHelper.sharedInstance().getLogBaseData());
            logData.put(Resources.get(new byte[]{}, new byte[]{}), eventId);
            logData.put(Resources.get(new byte[]{}, new byte[]{}), TimeUtils.getRealNowTimeMillis());
            logData.put(Resources.get(new byte[]{}, new byte[]{}), YHSDK.sharedInstance().getClientSession());
            logData.put(Resources.get(new byte[]{}, new byte[]{}), LogTransformUtils.logLevel(level));
            logData.put(Resources.get(new byte[]{}, new byte[]{}), msg);
            logData.put(Resources.get(new byte[]{}, new byte[]{}), throwable);
            logData.put(Resources.get(new byte[]{}, new byte[]{}), DeviceUtils.getPackageName());
            logData.put(Resources.get(new byte[]{}, new byte[]{}), moduleName);
            logData.put(Resources.get(new byte[]{}, new byte[]{}), alias);
            logData.put(Resources.get(new byte[]{}, new byte[]{}), selector);
            // The preset is serialized separately, so it is stored as a JSON string inside the
            // record rather than as a nested object.
            logData.put(Resources.get(new byte[]{}, new byte[]{}), null != LogPresetHelper.sharedInstance() ?
                    GsonUtils.gson().toJson(LogPresetHelper.sharedInstance().getLogPreset(action)) : null);
            yhLogStore.writeLog(GsonUtils.gson().toJson(logData));
        } catch (Throwable ignore) {
        }
    }

    public void logOldEvent(JSONObject oldEventLog) {
        try {
            yhLogStore.writeLog(oldEventLog.toString());
        } catch (Throwable ignore) {
        }
    }

    private LogStoreAdapter() {
        this.yhLogStore = new JsonLogStore(YHSDK.sharedInstance().getApplication());
        TimerTask flushTask = new TimerTask() {
            @Override
            public void run() {
                yhLogStore.flush();
            }
        };
        Timer flushTimer = new Timer(Resources.get(new byte[]{}, new byte[]{}));
        // FLUSH_INTERVAL is in seconds and is converted to milliseconds here, so the first flush
        // comes 15 seconds after creation and then every 15 seconds.
        flushTimer.schedule(flushTask, FLUSH_INTERVAL * 1000, FLUSH_INTERVAL * 1000);
        // Flushing on pause writes out buffered records when the app goes to the background
        // instead of waiting for the next timer tick.
        ProcessLifecycleOwner.get().getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (Lifecycle.Event.ON_PAUSE == event) {
                yhLogStore.flush();
            }
        });
    }

}
