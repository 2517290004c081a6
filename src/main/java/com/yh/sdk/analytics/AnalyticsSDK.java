/*
 * Package-private singleton that turns track calls into Event records. The preset, super and call
 * attributes are merged into one JSON string and wrapped with log id, time, session and event
 * name. The record goes to YHAnalyticsImpl either queued through submit or sent at once through
 * submitImmediately. A TimerAdapter watcher flushes the queue on a timer, and onPause flushes as
 * well.
 */
package com.yh.sdk.analytics;

import com.yh.sdk.analytics.adapter.TimerAdapter;
import com.yh.sdk.analytics.channel.IAnalytics;
import com.yh.sdk.analytics.channel.YHAnalyticsImpl;
import com.yh.sdk.analytics.entity.Event;
import com.yh.sdk.analytics.util.AnalyticsUtils;
import com.yh.sdk.component.Component;
import com.yh.sdk.core.core.YHSDK;
import com.yh.sdk.core.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class AnalyticsSDK {
    private final AtomicInteger mGeneralLogId = new AtomicInteger(0);
    /**
     * Stays null until registerSuperProperties runs, and is set back to null by
     * clearSuperProperties.
     */
    private Map<String, Object> mSuperAttributes;

    private IAnalytics mAnalyticsImpl;

    private AnalyticsSDK() {
        mAnalyticsImpl = new YHAnalyticsImpl(Component.getApplication());
        // The watcher flushes the implementation's queue each time the 15-interval timer fires.
        new TimerAdapter(15).setWatcher(() -> {
            if(mAnalyticsImpl != null) {
                mAnalyticsImpl.flush();
            }
        });

    }

    public static AnalyticsSDK sharedInstance() {
        return AnalyticsSDKHolder.sInstance;
    }

    /**
     * The JSON string becomes a map here, so the map overload and this one meet in the same path.
     */
    public Event track(String event, String attributeJson, int type) {
        Map<String, Object> attributes = AnalyticsUtils.transformJson2Map(attributeJson);
        return track(event, attributes, type);
    }

    public Event track(String event, Map<String, Object> attributes, int type) {
        return trackInternal(event, attributes, type);
    }

    public Event trackImmediately(String event, String attributeJson, int type) {
        Map<String, Object> attributes = AnalyticsUtils.transformJson2Map(attributeJson);
        return trackImmediately(event, attributes, type);
    }

    public Event trackImmediately(String event, Map<String, Object> attributes, int type) {
        return trackInternalImmediately(event, attributes, type);
    }

    /**
     * Takes the same queued path as track; nothing here handles UI events differently.
     */
    public Event uiTrack(String event, String attributeJson, int type) {
        Map<String, Object> attributes = AnalyticsUtils.transformJson2Map(attributeJson);
        return trackInternal(event, attributes, type);
    }

    public String getClientSession() {
        return YHSDK.sharedInstance().getClientSession();
    }

    /**
     * The event is returned even if the implementation is null, so callers always get its log id
     * and time.
     */
    private Event trackInternal(String event, Map<String, Object> attributes, int type) {
        Event record = createEvent(event, attributes, type);

        if(mAnalyticsImpl != null) {
            mAnalyticsImpl.submit(record);
        }

        return record;
    }

    private Event trackInternalImmediately(String event, Map<String, Object> attributes, int type) {
        Event record = createEvent(event, attributes, type);

        if(mAnalyticsImpl != null) {
            mAnalyticsImpl.submitImmediately(record);
        }

        return record;
    }

    private Event createEvent(String event, Map<String, Object> attributes, int type) {
        // 依次合并预设属性、通用属性和事件属性
        Map<String, Object> properties = new HashMap<>();

        // Step.0 加入预设属性
        AnalyticsUtils.mergeAttributes(AnalyticsPresetHelper.sharedInstance().getLogPreset(type), properties);
        // Type 1 leaves out the super properties as well as the preset, so only the call's own
        // attributes remain.
        if(type != 1) {
            // Step.1 加入通用属性
            AnalyticsUtils.mergeAttributes(mSuperAttributes, properties);
        }
        // Step.2 加入临时属性
        AnalyticsUtils.mergeAttributes(attributes, properties);

        // The id and time are computed once and put into both the JSON payload and the Event, so
        // the returned handle matches the data sent.
        String logId = getLogId();
        long logTime = TimeUtils.getRealNowTimeMillis();

        Map<String, Object> data = new HashMap<>();
        data.put("log_id", logId);
        data.put("log_time", logTime);
        data.put("source_type", "client");
        data.put("event", event);
        // The merged attributes are nested as a JSON string inside data, and data is then
        // serialized again as the event body.
        data.put("attributes", AnalyticsUtils.transformMap2Json(properties));
        data.put("client_session", YHSDK.sharedInstance().getClientSession());

        return new Event.Builder()
                .setLogId(logId)
                .setLogTime(logTime)
                .setData(AnalyticsUtils.transformMap2Json(data))
                .build();

    }

    /**
     * The map is created on first use and later calls merge into it, so properties build up until
     * they are cleared, and the next register starts a new map.
     */
    public void registerSuperProperties(String attributeJson) {
        if(mSuperAttributes == null) {
            mSuperAttributes = new ConcurrentHashMap<>();
        }
        Map<String, Object> attributes = AnalyticsUtils.transformJson2Map(attributeJson);
        AnalyticsUtils.mergeAttributes(attributes, mSuperAttributes);
    }

    public void clearSuperProperties() {
        mSuperAttributes = null;
    }

    public void onResume() {
    }

    public void onPause() {
        // Pausing flushes queued events, the same action the timer watcher performs.
        flush();
    }

    public void flush() {
        if(mAnalyticsImpl != null) {
            mAnalyticsImpl.flush();
        }
    }

    /**
     * For example, with session "s1" the ids run "s1-track-1", "s1-track-2", and so on; the
     * counter starts at 0 and is incremented before use.
     */
    private String getLogId() {
        // 日志编号在一个session内（也即app的本次运行时间内）顺序递增。
        return getClientSession() + "-track-" + mGeneralLogId.incrementAndGet();
    }

    private static final class AnalyticsSDKHolder {
        public static final AnalyticsSDK sInstance = new AnalyticsSDK();
    }
}
