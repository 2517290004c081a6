/*
 * Public static facade over the AnalyticsSDK singleton. Overloads without presetType pass 0, which
 * selects the normal preset. Overloads given only an event name pass a null attribute string.
 * track queues the event, trackImmediately submits it at once, and uiTrack follows the same queued
 * path as track. Every method returns the created Event.
 */
package com.yh.sdk.analytics;

import com.yh.sdk.analytics.entity.Event;

import java.util.Map;

public class YHAnalytics {
    /**
     * Uses preset type 0 and the queued path.
     */
    public static Event uiTrack(String event, String attributes) {
        return AnalyticsSDK.sharedInstance().uiTrack(event, attributes, 0);
    }

    public static Event uiTrack(String event, String attributes, int presetType) {
        return AnalyticsSDK.sharedInstance().uiTrack(event, attributes, presetType);
    }

    /**
     * The cast picks the String overload of AnalyticsSDK.track, since a bare null would be
     * ambiguous with the Map overload.
     */
    public static Event track(String event, int presetType) {
        return AnalyticsSDK.sharedInstance().track(event, (String) null, presetType);
    }

    public static Event track(String event, String attributes) {
        return AnalyticsSDK.sharedInstance().track(event, attributes, 0);
    }

    public static Event track(String event, String attributes, int presetType) {
        return AnalyticsSDK.sharedInstance().track(event, attributes, presetType);
    }

    public static Event track(String event, Map<String, Object> attributes) {
        return AnalyticsSDK.sharedInstance().track(event, attributes, 0);
    }

    public static Event track(String event, Map<String, Object> attributes, int presetType) {
        return AnalyticsSDK.sharedInstance().track(event, attributes, presetType);
    }

    /**
     * Sent through submitImmediately rather than the queue, and still carries no call attributes.
     */
    public static Event trackImmediately(String event, int presetType) {
        return AnalyticsSDK.sharedInstance().trackImmediately(event, (String) null, presetType);
    }

    public static Event trackImmediately(String event, String attributes) {
        return AnalyticsSDK.sharedInstance().trackImmediately(event, attributes, 0);
    }

    public static Event trackImmediately(String event, String attributes, int presetType) {
        return AnalyticsSDK.sharedInstance().trackImmediately(event, attributes, presetType);
    }

    public static Event trackImmediately(String event, Map<String, Object> attributes) {
        return AnalyticsSDK.sharedInstance().trackImmediately(event, attributes, 0);
    }

    public static Event trackImmediately(String event, Map<String, Object> attributes, int presetType) {
        return AnalyticsSDK.sharedInstance().trackImmediately(event, attributes, presetType);
    }

    /**
     * Properties merge into any already registered and then go into every event whose preset type
     * is not 1.
     */
    public static void registerSuperProperties(String attributes) {
        AnalyticsSDK.sharedInstance().registerSuperProperties(attributes);
    }

    /**
     * Removes all super properties at once; later events carry only preset and call attributes
     * until new ones are registered.
     */
    public static void clearSuperProperties() {
        AnalyticsSDK.sharedInstance().clearSuperProperties();
    }
}
