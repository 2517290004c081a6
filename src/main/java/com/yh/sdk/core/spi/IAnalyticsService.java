/*
 * Service-provider contract for recording analytics events by key, optionally with a label or an
 * argument map and an integer priority. The six trackImmediately overloads mirror the six track
 * overloads one for one, with the same parameters under a separate entry point.
 */
package com.yh.sdk.core.spi;

import java.util.Map;

public interface IAnalyticsService {
    void track(String eventKey);

    void track(String eventKey, String eventLabel);

    void track(String eventKey, Map<String, Object> eventArgs);

    /**
     * @param priority 打点优先级
     */
    void track(final String eventKey, final int priority);

    void track(String eventKey, String eventLabel, int priority);

    void track(String eventKey, Map<String, Object> eventArgs, int priority);

    void trackImmediately(String eventKey);

    void trackImmediately(String eventKey, String eventLabel);

    void trackImmediately(String eventKey, Map<String, Object> eventArgs);

    /**
     * @param priority 打点优先级
     */
    void trackImmediately(final String eventKey, int priority);

    void trackImmediately(String eventKey, String eventLabel, int priority);

    void trackImmediately(String eventKey, Map<String, Object> eventArgs, int priority);
}
