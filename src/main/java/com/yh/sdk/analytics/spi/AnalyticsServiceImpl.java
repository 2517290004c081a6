/*
 * Implements IAnalyticsService by funnelling every overload into one of four YHAnalytics calls:
 * track or trackImmediately, each with either String or Map attributes. Omitted arguments default
 * to trackType 0 and null String attributes.
 */
package com.yh.sdk.analytics.spi;

import com.yh.sdk.analytics.YHAnalytics;
import com.yh.sdk.component.api.annon.ServiceAnno;
import com.yh.sdk.component.api.annon.SingletonInstance;
import com.yh.sdk.core.spi.IAnalyticsService;

import java.util.Map;

@ServiceAnno(value = IAnalyticsService.class)
@SingletonInstance
public class AnalyticsServiceImpl implements IAnalyticsService {

    @Override
    public void track(String eventName) {
        // Example: track("app_start") becomes track("app_start", 0), which reaches
        // YHAnalytics.track("app_start", null, 0) through the String overload.
        track(eventName, 0);
    }

    @Override
    public void track(String eventName, int trackType) {
        // The cast picks the String overload; a bare null would match both the String and Map
        // versions and would not compile.
        track(eventName, (String) null, trackType);
    }

    @Override
    public void track(String eventName, String attributes) {
        track(eventName, attributes, 0);
    }

    @Override
    public void track(String eventName, String attributes, int trackType) {
        YHAnalytics.track(eventName, attributes, trackType);
    }

    @Override
    public void track(String eventName, Map<String, Object> attributes) {
        track(eventName, attributes, 0);
    }

    @Override
    public void track(String eventName, Map<String, Object> attributes, int trackType) {
        // Map attributes are passed on unchanged; no merging or conversion happens here.
        YHAnalytics.track(eventName, attributes, trackType);
    }

    @Override
    public void trackImmediately(String eventName) {
        trackImmediately(eventName, 0);
    }

    @Override
    public void trackImmediately(String eventName, int trackType) {
        // Uses the same cast as track, so the immediate path also reaches the String attribute
        // variant.
        trackImmediately(eventName, (String) null, trackType);
    }

    @Override
    public void trackImmediately(String eventName, String attributes) {
        trackImmediately(eventName, attributes, 0);
    }

    @Override
    public void trackImmediately(String eventName, String attributes, int trackType) {
        YHAnalytics.trackImmediately(eventName, attributes, trackType);
    }

    @Override
    public void trackImmediately(String eventName, Map<String, Object> attributes) {
        trackImmediately(eventName, attributes, 0);
    }

    @Override
    public void trackImmediately(String eventName, Map<String, Object> attributes, int trackType) {
        YHAnalytics.trackImmediately(eventName, attributes, trackType);
    }
}
