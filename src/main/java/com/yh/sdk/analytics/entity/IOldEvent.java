/*
 * Serialization contract for legacy events, plus a builder base carrying log id and time.
 */
package com.yh.sdk.analytics.entity;

import org.json.JSONObject;

public interface IOldEvent {

    JSONObject toJsonObject();

    class IOldEventBuilder {
        String logId;
        long logTime;
    }
}
